/*
 * Shows or hides the prompt group for the header row and links emergency numbers in the prompt
 * text.
 */
package com.dordevan.coaching.ui.conversation

import com.britezo.pregnancy.R
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.utils.linkifyEmergencyNumber

class PromptViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {

    private val contentGroup: Group = view.findViewById(R.id.promptGroup)
    private val contentText: TextView = view.findViewById(R.id.promptText)

    fun bind(visible: Boolean, text: String?) {

        // The group is hidden unless the prompt is both enabled and non-empty, so enabling it with
        // null or "" still keeps it gone.
        if (visible && !text.isNullOrEmpty()) {
            contentText.text = text
            contentText.linkifyEmergencyNumber()
            contentGroup.visibility = View.VISIBLE
        } else {
            contentGroup.visibility = View.GONE
        }
    }
}
