/*
 * Binds a tip card that has two buttons, using a TimelineUiModel. Views are found once in the
 * constructor. bind takes the title and body from the model's subtitle and valueString, and sets a
 * fixed tag, icon and button labels from resources. Each bind sets new listeners on both buttons.
 * They pass the bound item, and the position at click time, to the TimelineItemListener.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineItemListener
import com.britezo.ovia.timeline.ui.viewholders.TrackableViewHolder
import com.britezo.ovia.timeline.ui.viewholders.bindHeaderIcon
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.pregnancy.R

class TimelineTipViewHolder private constructor(
    view: View,
    private val presenter: TimelineItemListener
) : TrackableViewHolder(view, presenter) {

    /**
     * These four fields have non-null types, so the layout must contain these ids or construction
     * throws. The nullable views below are optional and are skipped when absent.
     */
    private val primaryButton: View = view.findViewById(R.id.primary_button)
    private val primaryLabel: TextView = view.findViewById(R.id.primary_label)
    private val secondaryButton: View = view.findViewById(R.id.secondary_button)
    private val secondaryLabel: TextView = view.findViewById(R.id.secondary_label)
    private var imageContainer: FrameLayout? = view.findViewById(R.id.icon_view)
    private var icon: ImageView? = view.findViewById(R.id.icon)
    private var tagView: TextView? = view.findViewById(R.id.tag)
    private var titleView: TextView? = view.findViewById(R.id.title)
    private var bodyView: TextView? = view.findViewById(R.id.body)

    override fun bind(any: Any?) {
        super.bind(any)
        // Input that is not a TimelineUiModel returns after super.bind, so the card keeps its
        // previous content.
        val timelineItem = any as? TimelineUiModel ?: return
        tagView?.text = itemContext.getString(R.string.little_fruits)
        tagView?.setTextColor(ContextCompat.getColor(itemContext, R.color.text_color))
        imageContainer?.let { bindHeaderIcon(it, timelineItem.headerUiModel) }
        // This runs after bindHeaderIcon, so if that call also wrote to this view, this drawable
        // is what remains.
        icon?.setImageResource(R.drawable.bg_bloom_shape_ring_0px)
        icon?.let {
            val params = it.layoutParams
            // getDimension returns pixels as a float, and toInt truncates it. Width and height
            // both take this value, so the icon is square.
            val size = itemContext.resources.getDimension(R.dimen.full_height).toInt()
            params.height = size
            params.width = size
            it.layoutParams = params
        }
        titleView?.text = timelineItem.subtitle
        bodyView?.text = timelineItem.valueString
        primaryLabel.apply {
            setBackgroundColor(ThemeUtils.resolveColor(itemContext, R.attr.primaryColor))
            text = itemContext.getString(R.string.add)
        }
        secondaryLabel.apply {
            setBackgroundColor(ThemeUtils.resolveColor(itemContext, R.attr.secondaryColor))
            text = itemContext.getString(R.string.no_thanks)
        }
        // Listeners are replaced on every bind, so a reused holder reports the item it now shows.
        // layoutPosition is read when the click happens.
        primaryButton.setOnClickListener {
            presenter.onItemLongClicked(timelineItem, layoutPosition)
        }
        secondaryButton.setOnClickListener {
            presenter.onItemClicked(timelineItem, layoutPosition)
        }
    }

   companion object Factory {

        fun create(parent: ViewGroup, itemPresenter: TimelineItemListener): TimelineTipViewHolder {
            return TimelineTipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.timeline_tip_item, parent, false), itemPresenter)
        }
    }
}
