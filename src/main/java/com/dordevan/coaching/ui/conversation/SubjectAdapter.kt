/*
 * Supplies a single row showing the conversation subject, which is read at bind time and needs a
 * notify call after it is changed.
 */
package com.dordevan.coaching.ui.conversation

import com.britezo.pregnancy.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SubjectAdapter : RecyclerView.Adapter<SubjectViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.subjectHeader, parent, false)

        return SubjectViewHolder(view)
    }

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int = R.layout.subjectHeader

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        holder.bind(subject)
    }

    /**
     * Starts empty, so until it is set the row shows blank text.
     */
    var subject: String = ""
}
