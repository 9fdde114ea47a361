/*
 * Holds the title text and action button of the timeline action row; its bind does nothing, since
 * TimelineListAdapter fills these views in bindModelHolder.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder
import com.britezo.pregnancy.R

class ActionViewHolder(
    view: View,
) : TimelineViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.action_title)
    val actionButton: Button = view.findViewById(R.id.action_button)

    override fun bind(o: Any?) {
        // no op
    }
}
