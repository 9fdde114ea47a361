/*
 * Timeline view holder that measures how much of its item view is on screen and pings the item's
 * visibility-tracking URLs when told the item is half visible. bind stores the item and wires
 * clicks to the TimelineCardBinder. Attach and detach forward the holder, and on attach its parent
 * RecyclerView, to the ViewAttachListener given through setAttachListener. The visible fraction is
 * the item's globally visible area divided by its full area, taken only when the parent's visible
 * rectangle overlaps the item.
 */
package com.britezo.ovia.timeline.ui.viewholders

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import video.ViewAttachListener
import video.VideoAttachable
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.timeline.mvp.TimelineCardBinder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import timber.log.Timber

abstract class TrackableViewHolder(
    itemView: View, private val clickListener: TimelineCardBinder?
) : TimelineViewHolder(itemView), VideoAttachable {
    /**
     * Last value passed to bind, null before the first bind; the key, the tracking URLs and the
     * click wiring are all read from it.
     */
    private var item: Any? = null
    private var visibilityListener: ViewAttachListener? = null
    private val context: Context

    init {
        context = itemView.context
    }

    /**
     * Recomputed and logged on every read.
     */
    private val itemVisibleRect: Rect
        private get() {
            val rect = Rect()
            val point = Point()
            itemView.getGlobalVisibleRect(rect, point)
            Timber.d("Content Rect: %d | %s | %s", getItemKey(), point, rect)
            return rect
        }

    /**
     * Returns null when the view has no parent, so the visible fraction is then 0.
     */
    private fun getParentVisibleRect(): Rect? {
        if (itemView.parent != null) {
            val rect = Rect()
            val point = Point()
            (itemView.parent as View).getGlobalVisibleRect(rect, point)
            Timber.d("RecyclerView Rect: %d | %s | %s", getItemKey(), point, rect)
            return rect
        }
        return null
    }

    protected val itemContext: Context
        protected get() = context
    protected val itemModel: Any?
        protected get() = item
    private val trackingUrls: List<String>
        /**
         * Only TimelineUiModel items supply URLs; any other item, or null, yields an empty list.
         */
        private get() = (item as? TimelineUiModel)?.visibilityTracking ?: emptyList()

    private fun pingTrackingUrls() {
        for (url in trackingUrls) {
            // Sends one ping per list entry through the application's shared HTTP client, so a
            // duplicated URL is pinged twice.
            NetworkUtils.pingUrl(BaseApplication.getInstance().httpClient, url)
        }
    }

    private fun bindClickListener() {
        val item = item
        // For items that are not TimelineUiModel, the click listener from an earlier bind is left
        // as it was.
        if (item is TimelineUiModel) {
            if (item.isItemClickable) {
                itemView.setOnClickListener { v -> onItemClicked(this, item, v) }
            } else {
                // Clearing the listener does not reset clickability, so the view is made
                // non-clickable explicitly.
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }
        }
    }

    private fun onItemClicked(
        holder: TrackableViewHolder,
        item: TimelineUiModel,
        itemView: View?) {
        // Uses the holder's layout position at click time, not at bind time.
        clickListener?.onCardClicked(itemView, item, holder.layoutPosition)
    }

    override fun onVisibilityChanged(visible: Boolean, percents: Float) {
        // Only an exact 0.5f triggers pinging; a value such as 0.49 or 0.6 does nothing.
        if (visible && percents == 0.5f) {
            if (trackingUrls.isNotEmpty()) {
                Timber.tag("OVIA_TRACKER").d("Default Visibility Threshold: pinging URLs")
                pingTrackingUrls()
            } else {
                Timber.tag("OVIA_TRACKER").d("Default Visibility Threshold: no URLs to ping")
            }
        }
    }

    override fun getVisibleFraction(): Float = visiblePart

    override fun setAttachListener(listener: ViewAttachListener?) {
        visibilityListener = listener
    }

    override fun getItemKey(): Int {
        // The key is -1 before the first bind and otherwise the item's hashCode, so equal items
        // share a key.
        return if (item == null) {
            -1
        } else item.hashCode()
    }

    override fun bind(value: Any?) {
        item = value
        bindClickListener()
    }

    private val visiblePart: Float
        private get() {
            val parentRect = getParentVisibleRect()
            var visible = 0f
            if (parentRect != null) {
                // intersect also shrinks parentRect to the overlap, but the area below is taken
                // from a freshly computed itemVisibleRect. For example, a 1000x400 item with a
                // 1000x200 visible part gives 0.5, while an item of zero size counts as fully
                // visible.
                if (parentRect.contains(itemVisibleRect) ||
                    parentRect.intersect(itemVisibleRect)) {
                    val itemVisibleArea = (itemVisibleRect.height() * itemVisibleRect.width()).toFloat()
                    val itemArea = (itemView.width * itemView.height).toFloat()
                    visible = if (itemArea <= 0) 1f else itemVisibleArea / itemArea
                }
            }
            return visible
        }

     override fun onViewAttached() {
        super.onViewAttached()
        // Assumes the parent is a RecyclerView when the view is attached.
        visibilityListener?.onAttached(this, itemView.parent as RecyclerView)
    }

    override fun onViewDetached() {
        super.onViewDetached()
        visibilityListener?.onDetached(this)
    }
}
