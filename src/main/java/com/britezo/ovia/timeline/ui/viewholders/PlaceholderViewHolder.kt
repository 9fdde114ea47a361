package com.britezo.ovia.timeline.ui.viewholders

import android.view.View

/**
 * Written for the build (missing in the first commit): the row the timeline shows while it has no
 * items yet; its layout is all it shows.
 */
internal class PlaceholderViewHolder(view: View) : TimelineViewHolder(view) {
    override fun bind(o: Any?) {
    }
}
