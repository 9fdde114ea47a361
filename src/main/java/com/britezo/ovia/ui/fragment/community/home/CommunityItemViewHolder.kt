package com.britezo.ovia.ui.fragment.community.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.model.Community
import id.R

/**
 * One question row of CommunityRecyclerAdapter (the community list beside it, CommunityRecyclerAdapter.java, binds
 * the same row): the asker's name, the question and its audience; the actions view opens the row's menu, which
 * the app's own questions don't have.
 */
class CommunityItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val authorNameView: TextView = itemView.findViewById(R.id.author_name)
    private val questionView: TextView = itemView.findViewById(R.id.question)
    private val criteriasView: TextView = itemView.findViewById(R.id.criterias)
    private val actionsView: View = itemView.findViewById(R.id.actions)

    fun setData(community: Community) {
        authorNameView.text = community.title
        questionView.text = community.questionText
        criteriasView.text = community.criteriaDisplayString
        actionsView.visibility = if (community.isOviaQuestion) View.INVISIBLE else View.VISIBLE
    }

    fun setOnMenuClickListener(listener: (View) -> Unit) {
        actionsView.setOnClickListener(listener)
    }
}
