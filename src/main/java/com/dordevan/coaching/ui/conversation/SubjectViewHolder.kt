/*
 * Holds the subject row's text view, looked up once, and sets the subject on each bind.
 */
package com.dordevan.coaching.ui.conversation

import com.britezo.pregnancy.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SubjectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val subjectText: TextView = view.findViewById(R.id.subjectText)

    fun bind(subject: String) {
        subjectText.text = subject
    }
}
