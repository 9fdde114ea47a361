/*
 * Once scrolling stops, walks the rows shown by a LinearLayoutManager and tells each
 * VideoAttachable holder whether it passed the upper or lower visible-fraction threshold. It does
 * nothing while the hosting activity is finishing or destroyed.
 */
package ui.more.adapter

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import video.VideoAttachable

class ItemVisibilityScrollListener(
    private val upperThreshold: Float,
    private val lowerThreshold: Float,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val activity = recyclerView.context
        if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateVisibleItems(recyclerView)
        }
    }

    fun updateVisibleItems(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // The layout manager must be a LinearLayoutManager. Holders with key -1, or with a
        // fraction between the two thresholds, get no call. With thresholds 0.9 and 0.3, a
        // fraction of 0.95 reports visible, 0.25 reports not visible, and 0.5 reports nothing.
        for (i in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()) {
            val item = recyclerView.findViewHolderForLayoutPosition(i)
            if (item is VideoAttachable && item.getItemKey() != -1) {
                if (item.getVisibleFraction() > upperThreshold) {
                    fadeInItem(upperThreshold, item)
                } else if (item.getVisibleFraction() <= lowerThreshold) {
                    fadeOutItem(lowerThreshold, item)
                }
            }
        }
    }

    private fun fadeOutItem(threshold: Float, item: VideoAttachable) {
        item.onVisibilityChanged(isVisible = false, threshold)
    }

    private fun fadeInItem(threshold: Float, item: VideoAttachable) {
        item.onVisibilityChanged(isVisible = true, threshold)
    }
}
