/*
 * Supplies a view factory that ignores the given context and returns the item view of the holder
 * read through the fragment.
 */
package com.dordevan.community.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import app.timeline.holders.TimelineItemViewHolder

class AdViewFactory(
    private val viewHolder: MutableState<TimelineItemViewHolder>,
) : Function1<Context, View> {
    override fun invoke(context: Context): View {
        return CommunityHomeFragment.readViewHolder(viewHolder).itemView
    }
}
