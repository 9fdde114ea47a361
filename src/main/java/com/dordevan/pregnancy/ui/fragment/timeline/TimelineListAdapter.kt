/*
 * Builds the pregnancy timeline list on top of the shared TimelineAdapter: a header card with its
 * pager, an action row with a dated title and a date button, and item rows whose holder class is
 * chosen by view type. Clicks on the action button go to the presenter's onCalendarSelected, and
 * binding the leaderboard ad row asks the item listener to reload ads. animationEnabled works as a
 * one-shot switch: setAnimationEnabled sets it, the next action-row bind reads it to show or hide
 * the button, and that bind sets it back to true.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.menu.UiUtils
import app.timeline.holders.TimelineItemViewHolder
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.pregnancy.model.TimelineHeader
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineItemListener
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.ui.TimelineAdapter
import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder
import com.britezo.ovia.timeline.ui.viewholders.TrackableViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

class TimelineListAdapter(
    private val adapterConnector: PregnancyTimelinePresenter,
    private val itemPresenter: TimelineItemListener
) : TimelineAdapter(adapterConnector) {
    private var animationEnabled = true

    override fun getAdUnitId(): String {
        return AdInfoPresenter.adConfig.leaderboardAdUnit
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        // -6 is the leaderboard ad row
        if (getItemViewType(position) == -6) {
            // Binding the ad row loads the leaderboard ads again (no one is told when they are
            // there), and this happens before the row itself is bound.
            itemPresenter.reloadLeaderboardAds(false)
        }
        super.onBindViewHolder(holder, position)
    }

    private fun openDatePicker(model: TimelineUiModel?, view: View) {
        // Without a model or a backend calendar, the picker opens on the current date and time.
        adapterConnector.onCalendarSelected(model?.backendFields?.dateCalendar ?: Calendar.getInstance())
    }

    override fun createContentHolder(parent: ViewGroup): TimelineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false)
        return ActionViewHolder(view)
    }

    override fun createHeaderHolder(parent: ViewGroup): TrackableViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)
        return HeaderViewHolder(view, adapterConnector, itemPresenter)
    }

    /**
     * Casts the base adapter's header model; a model of any other type throws ClassCastException.
     */
    val header: TimelineHeader?
        get() = headerModel as TimelineHeader?

    fun setAnimationEnabled(animationEnabled: Boolean) {
        this.animationEnabled = animationEnabled
        updateItems(emptyList<TimelineUiModel>(), true)
    }

    override fun bindModelHolder(holder: RecyclerView.ViewHolder?, model: TimelineUiModel?) {
        // The cast holds because createContentHolder here builds ActionViewHolder instances.
        val actionHolder = holder as ActionViewHolder
        val header = header
        // An empty-state header hides the title and the button, and leaves their old text and
        // listener in place.
        if (header != null && header.shouldShowEmpty) {
            actionHolder.titleView.visibility = View.GONE
            actionHolder.actionButton.visibility = View.GONE
        } else {
            // Example: a date in the model is formatted in the locale's medium style and put into
            // action_title_with_date; with no model, the default title is used.
            actionHolder.titleView.text = model?.let {
                Phrase.from(holder.itemView.context.resources, R.string.action_title_with_date)
                    .put(
                        "date",
                        it.backendFields.date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                    ).format().toString()} ?: holder.itemView.context.getString(
                R.string.action_title_default
            )
            actionHolder.actionButton.setOnClickListener { v ->
                openDatePicker(
                    model,
                    v
                )
            }
            UiUtils.setVisibleOrGone(actionHolder.actionButton, animationEnabled)
        }
        // Because of this reset, setAnimationEnabled(false) hides the button for one bind only.
        animationEnabled = true // reset
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        return when (viewType) {
            -6 -> {
                // The ad row's unique id is the hash code of the leaderboard ad unit string.
                TimelineItemViewHolder.create(
                    parent,
                    showHeader = true,
                    uniqueId = AdInfoPresenter.adConfig.leaderboardAdUnit.hashCode(),
                    always = true
                )
            }

            101 -> {
                // This fully qualified name picks the library's card holder; the unqualified
                // TimelineCardViewHolder below resolves to the class in this package.
                com.britezo.ovia.timeline.ui.viewholders.TimelineCardViewHolder.create(
                    parent,
                    itemPresenter,
                    TimelineColorCategory.OVATION_PREGNANCY
                )
            }

            508 -> TimelineTipViewHolder.create(parent, itemPresenter)

            2057 -> {
                TimelineCardViewHolder.create(parent, itemPresenter)
            }

            2104 -> {
                // Type 2104 builds the same holder as the else branch.
                val holder = TimelineItemVH.create(
                    parent, itemPresenter, itemListener, recyclerView
                )
                holder
            }

            2109 -> {
                TimelineItemViewHolder.create(parent, true)
            }

            else -> TimelineItemVH.create(
                parent, itemPresenter, itemListener, recyclerView
            )
        }
    }
}
