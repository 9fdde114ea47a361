// Stand-in for the timeline's banner ad row (the ads SDK is not part of this build): an empty view
// that keeps the ad it was bound to; no ad is requested or shown.
package com.britezo.ovia.timeline.ui.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.britezo.ovia.data.model.community.IAdData

class AdViewHolder(itemView: View) : TimelineViewHolder(itemView) {
    var adData: IAdData? = null
        private set

    override fun bind(o: Any?) {
        adData = o as? IAdData
    }

    object Factory {
        fun create(parent: ViewGroup, noMargins: Boolean): AdViewHolder {
            val margin = if (noMargins) 0 else (16 * parent.resources.displayMetrics.density).toInt()
            val view = FrameLayout(parent.context)
            view.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(margin, 0, margin, 0) }
            return AdViewHolder(view)
        }
    }
}
