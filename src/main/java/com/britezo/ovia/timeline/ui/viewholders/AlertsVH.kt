/*
 * Shows timeline alerts as pages of a horizontal ViewPager2 inside the timeline list, feeding the
 * filtered alerts of each bind into TimelineAlertAdapter. A copied AlertsState, supplied through
 * setUiState before bind, carries two flags: updatedMode, which asks for the alerts to be
 * replaced, and removePosition, which asks for an alert to be removed. A removal either happens at
 * once or in two phases: restoreSelection scrolls to a neighbouring page with a custom
 * transformer, and the scroll-idle handler then removes the alert and clears the flag. Each page
 * selection can log a swipe event and resizes the pager to the selected page's height.
 */
package com.britezo.ovia.timeline.ui.viewholders

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import analytics.Analytics
import app.timeline.alerts.TimelineAlertAdapter
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.ui.TimelineAdapter
import com.britezo.ovia.timeline.uimodel.AlertsState
import com.britezo.pregnancy.R

internal class AlertsVH(view: View, private val adapter: TimelineAdapter) : TimelineViewHolder(view) {
    private val viewPager: ViewPager2
    private val pagerAdapter: TimelineAlertAdapter
    /**
     * Set when the adapter's arrow callback moves the page; the next idle then skips the
     * accessibility-focus event once.
     */
    private var skipNextPageChange = false
    /**
     * The holder's own copy of the state; bind and the idle handler write -1 into its fields after
     * acting, so the same request is not applied twice.
     */
    private var uiState: AlertsState
    /**
     * Page where the current drag began, NO_POSITION when no drag is in progress;
     * handlePageSelected uses it to tell swipes from programmatic moves.
     */
    private var selectedPosition: Int

    /*
     * Adds a margin between pages
     */
    private val pageTransformer: MarginPageTransformer

    init {
        uiState = AlertsState()
        selectedPosition = RecyclerView.NO_POSITION
        viewPager = view.findViewById(R.id.alerts_pager)
        // The callback's flag is true for one page forward and false for one page back.
        pagerAdapter = TimelineAlertAdapter(adapter.utils) { right ->
            if (right) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            } else {
                viewPager.setCurrentItem(viewPager.currentItem - 1)
            }
            skipNextPageChange = true
        }

        pageTransformer = MarginPageTransformer(
            viewPager.resources.getDimensionPixelSize(R.dimen.alerts_page_margin)
        )

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                handleScrollState(state)
            }

            override fun onPageSelected(position: Int) {
                handlePageSelected(position)
            }
        })

        viewPager.setAdapter(pagerAdapter)
        viewPager.setPageTransformer(pageTransformer)
    }

    fun setUiState(uiState: AlertsState) {
        // Stores uiState.copy() rather than the passed object, because later resets write into the
        // stored state.
        this.uiState = uiState.copy()
    }

    override fun bind(item: Any?) {
        if (item == null) return

        // Elements that are not TimelineAlert are dropped.
        val alerts = (item as List<Any>)
            .filterIsInstance<TimelineAlert>()

        // initial load
        if (pagerAdapter.itemCount == 0 && alerts.isNotEmpty()) {
            pagerAdapter.replaceAlerts(alerts)
        } else if (uiState.updatedMode != -1) {
            pagerAdapter.replaceAlerts(alerts)
            if (uiState.updatedMode == 0) {
                // reset to first position
                viewPager.setCurrentItem(0, false)
            }
            // Cleared so that a rebind with the same state does not replace the list again.
            uiState.updatedMode = -1
        }

        // Runs after the list update so that restoreSelection checks the index against the new
        // item count.
        if (uiState.removePosition != -1) {
            restoreSelection(uiState.removePosition)
        }
    }

    /*
     * called when the pager's scroll state changes
     */
    private fun handleScrollState(state: Int) {
        // Settling and other states are ignored.
        when (state) {
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                selectedPosition = viewPager.currentItem
            }

            ViewPager2.SCROLL_STATE_IDLE -> {
                with(uiState) {
                    val removePosition = removePosition
                    // Finishes an animated removal once the roll-over scroll has stopped: the
                    // plain margin transformer comes back, the alert is removed, and if page 0 was
                    // the one removed the pager is set to page 0 without animation.
                    if (removePosition != -1) {
                        // restore transitions for swipe and remove
                        viewPager.setPageTransformer(pageTransformer)
                        pagerAdapter.removeAlert(removePosition)
                        if (removePosition == 0) {
                            // restart invisible pages from zero
                            viewPager.setCurrentItem(0, false)
                        }
                        this.removePosition = -1
                        isUseRemoveAnimation = false
                    }
                }
                // Clears the drag origin so that a later programmatic page change is not logged as
                // a swipe.
                selectedPosition = RecyclerView.NO_POSITION
                // report the pager as focused once scrolling has ended
                viewPager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                // After an arrow-driven move only TYPE_VIEW_FOCUSED is sent; the flag applies to a
                // single idle.
                if (skipNextPageChange) {
                    skipNextPageChange = false
                } else {
                    viewPager.sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                    )
                }
            }
        }
    }

    /**
     * Called when the current page has changed. Tracks alert swipes
     */
    private fun handlePageSelected(position: Int) {
        // A swipe is logged only when a drag started and the page changed, and the alert logged is
        // the one left behind: a drag from page 2 that lands on page 3 logs alert 2.
        if (selectedPosition != RecyclerView.NO_POSITION &&
            position != selectedPosition
        ) {
            trackAlertSwiped(pagerAdapter.getAlert(selectedPosition))
        }

        // Null while the page's view is not laid out yet, in which case the pager keeps its
        // height.
        pagerAdapter.recyclerView
            ?.findViewHolderForAdapterPosition(position)
            ?.itemView
            ?.let { itemView ->
                scheduleHeightSync(itemView, viewPager)
            }
    }

    /**
     * once target view had been removed from the data set it needs additional
     * manipulations to restore UI state.
     *
     * For last alert, just update cards.
     * For non-last alerts, roll over to the neighbouring card or remove the alert directly.
     */
    private fun restoreSelection(removePosition: Int) {
        // Valid indices run from 0 to itemCount - 1; an out-of-range index simply drops the
        // pending removal.
        if (removePosition >= 0 && removePosition <= pagerAdapter.itemCount - 1) {
            // With a single alert left, the whole alerts row is removed from the outer
            // TimelineAdapter at alertsOffset() instead of removing one page.
            if (pagerAdapter.itemCount == 1) {
                // restore UI for the last alert
                try {
                    // RecyclerView throws IllegalStateException on notify calls made while it
                    // computes a layout or scrolls, so the catch posts the same call to run later.
                    adapter.notifyItemRemoved(adapter.alertsOffset())
                } catch (ex: IllegalStateException) {
                    // retry later from the RecyclerView's message queue
                    if (adapter.recyclerView != null) {
                        adapter.recyclerView?.post { adapter.notifyItemRemoved(adapter.alertsOffset()) }
                    }
                }
            } else {
                // select item beneath the alert
                // show transitions for swipe out animation
                if (uiState.isUseRemoveAnimation) {
                    viewPager.setCurrentItem(removePosition, false)
                    viewPager.setPageTransformer { page: View, position: Float ->
                        pageTransformer.transformPage(page, position)
                        applyPageTranslation(page, position)
                    }
                    val rollOverPosition = if (removePosition == 0) 1 else removePosition - 1
                    viewPager.setCurrentItem(rollOverPosition, true)
                } else {
                    // swipe this page off
                    pagerAdapter.removeAlert(removePosition)
                    uiState.removePosition = -1
                }
            }
        } else {
            uiState.removePosition = -1
        }
    }

    /**
     * Keeps a page that is leaving to the left in place, so the next page slides over it.
     */
    private fun applyPageTranslation(view: View, position: Float) {
        // A page at a position between -1 and 0 is shifted back by exactly the distance it has
        // scrolled, so it stays still while its neighbour moves; with width 1000 and position -0.3
        // it gets translationX 300. Every other page is reset to 0 because page views are reused.
        val pageTranslation: Float = if (position > -1 && position < 0) {
            -position * view.width
        } else {
            0.0f
        }
        view.translationX = pageTranslation
    }

    private fun trackAlertSwiped(alert: TimelineAlert?) {
        if (alert != null) {
            // Logged under "PromptSwiped" with the alert's own event parameters; a null alert logs
            // nothing.
            Analytics.logEventWithParams(
                "PromptSwiped", alert.eventParams
            )
        }
    }

    /**
     * Posted so that measuring happens after the pending layout. The width is fixed to the page's
     * width and the height is left unconstrained to get the content's natural height, so a page
     * measuring 420 px in a 380 px pager sets the pager to 420. The layout params are reassigned
     * only when the height differs.
     */
    private fun scheduleHeightSync(itemView: View, viewPager: ViewPager2) {
        itemView.post {
            itemView.measure(
                View.MeasureSpec.makeMeasureSpec(itemView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            val layoutParams = viewPager.layoutParams
            if (layoutParams.height != itemView.measuredHeight) {
                layoutParams.height = itemView.measuredHeight
                viewPager.layoutParams = layoutParams
            }
        }
    }
}
