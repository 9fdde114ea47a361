/*
 * Hosts the header pager inside a card with a tab strip. The init block wires a HeaderPagerAdapter
 * into the ViewPager2, registers a page callback and links the tabs to the pages. bind later
 * pushes the TimelineHeader into that adapter and switches the card between a raised look with
 * tabs and a flat look without tabs.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import analytics.Analytics
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dordevan.pregnancy.model.TimelineHeader
import com.britezo.ovia.timeline.mvp.TimelineCardBinder
import com.britezo.ovia.timeline.ui.viewholders.TrackableViewHolder
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

class HeaderViewHolder(
    itemView: View,
    headerActionListener: PregnancyTimelineListener,
    itemPresenter: TimelineCardBinder
) : TrackableViewHolder(itemView, itemPresenter) {
    private val cardView: CardView = itemView.findViewById(R.id.header_card)
    private val timelineAdapter = HeaderPagerAdapter(headerActionListener)
    private val tabLayout: TabLayout

    init {
        val headerPager: ViewPager2 = itemView.findViewById(R.id.header_pager)
        headerPager.adapter = timelineAdapter
        // The adapter has at most two pages, so both stay built off screen.
        headerPager.offscreenPageLimit = 2
        headerPager.registerOnPageChangeCallback(HeaderPageChangeListener(headerPager))

        tabLayout = itemView.findViewById(R.id.header_tabs)
        TabLayoutMediator(tabLayout, headerPager) { tab: TabLayout.Tab, i: Int ->
            tab.contentDescription =
                Phrase.from(itemView.resources, R.string.header_tab_description)
                    .put("position", i + 1)
                    .format().toString()
        }.attach()
    }

    override fun bind(o: Any?) {
        super.bind(o)
        // A null model leaves the pager as it was, after the base class has run its bind.
        val header = o as TimelineHeader? ?: return
        timelineAdapter.setHeader(header)
        if (!header.shouldShowEmpty) {
            cardView.elevation = 8F
            tabLayout.visibility = View.VISIBLE
            tabLayout.requestLayout()
        } else {
            cardView.elevation = 0F
            tabLayout.visibility = View.GONE
        }
    }

    class HeaderPageChangeListener(private val pager: ViewPager2) : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            // Position 1 is the timeline header page, given the adapter's view type mapping.
            if (position ==1) {
                Analytics.logScreen("DueDateCountdownView")
            }
            // The cast relies on the pager's first child being its internal RecyclerView. The
            // holder lookup returns null for a page that is not yet laid out, and then no focus
            // moves.
            val lm = pager.getChildAt(0)
            val recyclerView = lm as RecyclerView
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            viewHolder?.itemView?.requestFocus()
            viewHolder?.itemView?.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_VIEW_FOCUSED
            )
        }
    }
}
