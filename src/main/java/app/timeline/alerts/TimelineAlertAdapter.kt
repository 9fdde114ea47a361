/*
 * RecyclerView adapter that shows timeline alerts as cards. Each card is bound by AlertViewHolder
 * with the colours of the alert's colour category, a "current of total" count, up to two action
 * buttons, a dismiss button and previous and next arrows. Action and dismiss taps log an analytics
 * event and then call TimelineAlertListener with a fixed code. Arrow taps call swipeBtnAction with
 * false for previous and true for next, and the caller does the moving. The adapter owns its list:
 * replaceAlerts swaps the whole list, and removeAlert drops one entry and rebinds the rest so that
 * counts and arrows stay right.
 */
package app.timeline.alerts

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.model.TimelineAlertAction
import com.britezo.ovia.timeline.util.TimelineAlertListener
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

class TimelineAlertAdapter(
    private val actionListener: TimelineAlertListener,
    private val swipeBtnAction: (direction: Boolean) -> Unit
) : RecyclerView.Adapter<TimelineAlertAdapter.AlertViewHolder>() {

    /**
     * An alert's index in this list is also its binding position and the 1-based number shown in
     * its count text.
     */
    private val alerts = mutableListOf<TimelineAlert>()

    /**
     * Set only by the attach and detach callbacks below, so it is null whenever the adapter is not
     * attached.
     */
    var recyclerView: RecyclerView? = null
        private set

    override fun getItemCount() = alerts.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        holder.bind(alerts[position])
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter. A full refresh is used because every card's total changes.
     */
    fun replaceAlerts(data: List<TimelineAlert>) {
        alerts.clear()
        alerts.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Inner so that it can read the adapter's alerts list and swipeBtnAction.
     */
    inner class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleBar: View = view.findViewById(R.id.alert_title_bar)
        private val contentLayout: ConstraintLayout = view.findViewById(R.id.alert_content)
        private val iconView: TextView = view.findViewById(R.id.alert_icon)
        private val countText: TextView = view.findViewById(R.id.alert_count)
        private val categoryText: TextView = view.findViewById(R.id.alert_category)
        /**
         * This button dismisses the alert (see bind) and is tinted to match the count text.
         */
        private val countButton: MaterialButton = view.findViewById(R.id.alert_dismiss)
        private val bodyText: TextView = view.findViewById(R.id.alert_text)
        private val secondaryButton: MaterialButton = view.findViewById(R.id.alert_secondary_action)
        private val primaryButton: MaterialButton = view.findViewById(R.id.alert_primary_action)

        /**
         * Example with 3 alerts: position 0 shows only next, position 1 shows both arrows, and
         * position 2 shows only previous. A single alert shows neither. INVISIBLE keeps the space
         * the arrows take up, so the card layout does not shift.
         */
        private fun bindArrows() {
            val noButton = itemView.findViewById<Button>(R.id.alert_previous)
            if (layoutPosition == 0 || alerts.isEmpty()) {
                noButton.visibility = View.INVISIBLE
            } else {
                noButton.visibility = View.VISIBLE
                noButton.setOnClickListener(::onSwipeNo)
            }

            val yesButton = itemView.findViewById<Button>(R.id.alert_next)
            if (layoutPosition == alerts.count() - 1 || alerts.isEmpty()) {
                yesButton.visibility = View.INVISIBLE
            } else {
                yesButton.visibility = View.VISIBLE
                yesButton.setOnClickListener(::onSwipeYes)
            }
        }

        fun bind(alert: TimelineAlert) {
            val context = itemView.context
            // Arrows depend only on position and list size, not on the alert.
            bindArrows()

            val colorCategory = alert.colorCategory
            // Header
            titleBar.setBackgroundColor(ContextCompat.getColor(context, colorCategory.titleBgColor))
            contentLayout.setBackgroundColor(ContextCompat.getColor(context, colorCategory.bodyBgColor))
            // The icon is shown only when the category defines one; otherwise GONE removes its
            // space from the header.
            colorCategory.icon?.let {
                iconView.background = ContextCompat.getDrawable(context, it)
                iconView.visibility = View.VISIBLE
            } ?: run {
                iconView.visibility = View.GONE
            }
            categoryText.setTextColor(ContextCompat.getColor(context, colorCategory.titleTextColor))
            // The category chooses between two palettes for the count pill, and the dismiss button
            // is tinted with the same text colour either way.
            if (colorCategory.showAlertCountBg) {
                countText.backgroundTintList = ContextCompat.getColorStateList(context, R.color.alert_count_highlight_bg)
                countText.setTextColor(ContextCompat.getColor(context, R.color.alert_count_highlight_text))
                countButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.alert_count_highlight_text)
            } else {
                countText.backgroundTintList = ContextCompat.getColorStateList(context, R.color.alert_count_bg)
                countText.setTextColor(ContextCompat.getColor(context, R.color.alert_count_text))
                countButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.alert_count_text)
            }

            primaryButton.setTextColor(ContextCompat.getColor(context, colorCategory.primaryBtnTextColor))
            primaryButton.setBackgroundColor(ContextCompat.getColor(context, colorCategory.primaryBtnBgColor))
            secondaryButton.setTextColor(ContextCompat.getColor(context, colorCategory.secondaryBtnTextColor))
            // The secondary button is filled with the body colour so it reads as an outlined
            // button on the card, with its border and ripple taken from the border colour.
            secondaryButton.setBackgroundColor(ContextCompat.getColor(context, colorCategory.bodyBgColor))
            secondaryButton.strokeColor =
                ColorStateList.valueOf(ContextCompat.getColor(context, colorCategory.secondaryBtnBorderColor))
            // The ripple is the border colour with alpha 35 out of 255, about 14% opaque.
            secondaryButton.rippleColor = ColorStateList
                .valueOf(
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, colorCategory.secondaryBtnBorderColor), 35
                    )
                )

            // Body
            categoryText.text = alert.category
            bodyText.text = alert.text

            // Alert count and accessibility description
            countText.text = Phrase.from(context.resources, R.string.alert_count_format)
                .put("current_alert", layoutPosition + 1)
                .put("alert_total", alerts.size)
                .format()
            // Reuses the count text formatted just above, so this must stay after it.
            itemView.contentDescription = Phrase.from(context.resources, R.string.alert_content_description)
                .put("count", countText.text)
                .put("category", alert.category)
                .format()

            val actions = alert.alertActions
            // The first action goes to the left secondary button and the second to the right
            // primary button; any further actions are not shown, and an alert with none shows
            // neither button.
            if (actions.isNotEmpty()) {
                val leftActionData = actions[0]
                // Set back to visible because a recycled holder may have hidden it for an alert
                // with no actions.
                secondaryButton.visibility = View.VISIBLE
                secondaryButton.text = leftActionData.title
                secondaryButton.setOnClickListener {
                    onLeftActionClick(alert, this@TimelineAlertAdapter, leftActionData, it)
                }
                if (actions.size == 1) {
                    primaryButton.visibility = View.GONE
                } else {
                    val rightActionData = actions[1]
                    primaryButton.visibility = View.VISIBLE
                    primaryButton.text = rightActionData.title
                    primaryButton.setOnClickListener {
                        onRightActionClick(alert, this@TimelineAlertAdapter, rightActionData, it)
                    }
                }
            } else {
                secondaryButton.visibility = View.GONE
                primaryButton.visibility = View.GONE
            }
            // The listener is set again on each bind so that a recycled holder captures its
            // current alert.
            countButton.setOnClickListener {
                onDismissClick(alert, this@TimelineAlertAdapter, it)
            }
        }

        /**
         * The listener receives code 2 for the left (secondary) action, 3 for the right (primary)
         * action and 0 for a dismiss. What the codes mean is up to the listener.
         */
        private fun onLeftActionClick(alert: TimelineAlert, adapter: TimelineAlertAdapter, leftActionData:
        TimelineAlertAction, view: View) {
            Analytics.logEventWithParams("PromptButton1Tapped", alert.eventParams)
            adapter.actionListener.onAlertAction(alert, leftActionData.deeplink, 2)
        }

        private fun onRightActionClick(alert: TimelineAlert, adapter: TimelineAlertAdapter, rightActionData:
        TimelineAlertAction, view: View) {
            Analytics.logEventWithParams("PromptButton2Tapped", alert.eventParams)
            adapter.actionListener.onAlertAction(alert, rightActionData.deeplink, 3)
        }

        private fun onDismissClick(alert: TimelineAlert, adapter: TimelineAlertAdapter, view: View) {
            Analytics.logEventWithParams("PromptDismissed", alert.eventParams)
            adapter.actionListener.onAlertDismissed(alert, 0)
        }

        /**
         * The View parameter is needed so the method reference fits View.OnClickListener.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun onSwipeNo(view: View) {
            swipeBtnAction.invoke(false)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onSwipeYes(view: View) {
            swipeBtnAction.invoke(true)
        }
    }

    /**
     * Returns null instead of throwing for an index outside the list, such as -1 or the list size.
     */
    fun getAlert(index: Int): TimelineAlert? = alerts.getOrNull(index)

    /**
     * Inflated without attaching, because the RecyclerView attaches the card itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return AlertViewHolder(layoutInflater.inflate(R.layout.timeline_alert_item, parent, false))
    }

    /**
     * Example: removing position 1 of 3 leaves 2 alerts, and the range 0 to 2 is rebound so the
     * cards read "1 of 2" and "2 of 2".
     */
    fun removeAlert(adapterPosition: Int) {
        alerts.removeAt(adapterPosition)
        notifyItemRemoved(adapterPosition)
        // Every prompt left shows the total, and those after it their place, so all are bound again.
        notifyItemRangeChanged(0, alerts.size)
    }
}
