/*
 * Fills the timeline header in one of two modes, chosen by TimelineHeader.isPostpartum. Before
 * birth it shows the due date, the trimester and overdue badges, and a weeks-and-days gap between
 * today and the due date. After birth it shows the birth date and the baby's age in months and
 * weeks. Views are found once in the constructor. updateHeader rewrites every one of them on each
 * call, click listeners included, so a rebound holder can switch modes cleanly. User actions go
 * out through PregnancyTimelineListener.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import app.menu.BaseViewHolder
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordevan.pregnancy.model.TimelineHeader
import com.dordevan.pregnancy.ui.view.DashboardProgressBar
import com.dordevan.pregnancy.ui.view.countdown.DashboardCountdownView
import app.ui.errors.setAccessibilityLabel
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import time.daysBetween
import time.monthsBetween
import time.weeksBetween
import app.trimester.TrimesterText
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale

class TimelineHeaderViewHolder(
    itemView: View,
    private val listener: PregnancyTimelineListener
) : BaseViewHolder(itemView) {

    /**
     * This is read once when the holder is built. An empty first name falls back to the
     * accessibility_mom_to_be string, so the title and spoken labels always have a name to fill
     * in.
     */
    private val nickname: String = BaseApplication.getInstance().preferences.userFirstName.takeIf {
        it.isNotEmpty()
    } ?: itemView.resources.getString(R.string.accessibility_mom_to_be)

    private val linkView: TextView = itemView.findViewById(R.id.full_profile_link)
    private val monthView: TextView = itemView.findViewById(R.id.month)
    private val dayView: TextView = itemView.findViewById(R.id.day)
    private val thirdTrimesterView: TextView = itemView.findViewById(R.id.third_trimester)
    private val overdueView: TextView = itemView.findViewById(R.id.overdue)
    private val progressContainer: ConstraintLayout = itemView.findViewById(R.id.baby_progress)
    private val titleView: TextView = itemView.findViewById(R.id.baby_progress_title)
    private val dateContainer: LinearLayout = itemView.findViewById(R.id.date_container)
    private val progressBar: DashboardProgressBar = itemView.findViewById(R.id.progress_bar)
    private val countdownView: DashboardCountdownView = itemView.findViewById(R.id.countdown_view)

    /**
     * This listener does not depend on the header data, so it is set once here. The link and date
     * listeners, by contrast, are reassigned by updateHeader in each mode.
     */
    init {
        thirdTrimesterView.setOnClickListener {
            listener.onRefresh()
        }
    }

    fun updateHeader(data: TimelineHeader) {
        var overdue = false
        // Overdue needs today to be strictly after the due date and the user not to be postpartum.
        // On the due date itself the badge stays hidden.
        if (LocalDate.now().isAfter(data.dueDate)) {
            overdue = !data.isPostpartum
        }
        // INVISIBLE keeps the badge's space, so the layout does not shift when the overdue state
        // changes.
        overdueView.visibility = if (overdue) View.VISIBLE else View.INVISIBLE

        if (!data.isPostpartum) {

            monthView.text = data.dueDate?.month?.getDisplayName(
                TextStyle.SHORT_STANDALONE, Locale.getDefault()
            )
            dayView.text = data.dueDate?.dayOfMonth.toString()

            titleView.text = Phrase.from(itemView.resources, R.string.overview_baby_progress_title)
                .put("nickname", nickname).format()

            // The badge shows only when the trimester is exactly 3.
            thirdTrimesterView.visibility = if (data.trimester == 3) View.VISIBLE else View.INVISIBLE

            linkView.setText(R.string.due_date_link)
            // OR-ing the underline flag keeps the existing paint flags, so applying it on every
            // bind changes nothing further.
            linkView.paintFlags = linkView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            linkView.setOnClickListener {
                listener.onShareClicked()
            }

            dateContainer.contentDescription = Phrase.from(itemView.resources, R.string.accessibility_due_date)
                .put("month", data.dueDate?.month?.getDisplayName(TextStyle.FULL, Locale.getDefault()))
                .put("day", data.dueDate?.dayOfMonth.toString())
                .format().toString()

            dateContainer.setAccessibilityLabel(itemView.resources.getString(R.string.accessibility_share_due_date))
            dateContainer.setOnClickListener {
                listener.onShareClicked()
            }

            progressBar.setGestationAge(data.weeks, data.days)
            // When overdue, the trimester status message is replaced by the overdue message.
            progressBar.contentDescription = if (overdue)
                itemView.resources.getString(R.string.accessibility_overdue_message) else {
                Phrase.from(itemView.resources, R.string.dashboard_pg_status)
                    .put("trimester", TrimesterText.getTrimesterLabel(data.trimester, itemView.context))
                    .format().toString()
            }

            data.dueDate?.let {
                val today = LocalDate.now()
                // select earlier date as start
                // Does not account today's time at all. Assume start of day.
                val earlier = if (it.isBefore(today)) it else today
                // select later date as end
                val later = if (it.isBefore(today)) today else it
                // Ordering the two dates keeps the gap non-negative. Before the due date it is the
                // time remaining, and after it is the time past. Example: today is the 1st and the
                // due date is the 20th, 19 days apart. If weeksBetween gives 2, then
                // later.minusWeeks(2) is the 6th, and days is 5.
                val weeks = weeksBetween(earlier.atStartOfDay(), later.atStartOfDay())
                val days = daysBetween(earlier.atStartOfDay(), later.minusWeeks(weeks.toLong()).atStartOfDay())
                // weeks and days countdown
                countdownView.setMode(1)
                countdownView.setValue(weeks, days)

                // When overdue, the same weeks and days fill the overdue label instead.
                val label = if (overdue) R.string.overview_baby_progress_overdue else R.string.overview_baby_progress
                progressContainer.contentDescription = Phrase.from(itemView.resources, label)
                    .put("nickname", nickname)
                    .put("weeks", itemView.resources.getQuantityString(R.plurals.time_weeks, weeks, weeks))
                    .put("days", itemView.resources.getQuantityString(R.plurals.time_days, days, days))
                    .format()
            }
        } else {
            // Postpartum mode
            titleView.text = Phrase.from(itemView.resources, R.string.overview_baby_born_title)
                .put("nickname", nickname).format()
            monthView.text = data.babyBirthDate?.month?.getDisplayName(
                TextStyle.SHORT_STANDALONE, Locale.getDefault()
            )
            dayView.text = data.babyBirthDate?.dayOfMonth.toString()

            thirdTrimesterView.visibility = View.INVISIBLE

            linkView.setText(R.string.enter_due_date)
            linkView.paintFlags = linkView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            linkView.setOnClickListener {
                listener.onDatePicked()
            }

            dateContainer.contentDescription = Phrase.from(itemView.resources, R.string.accessibility_birth_date)
                .put("month", data.babyBirthDate?.month?.getDisplayName(TextStyle.FULL, Locale.getDefault()))
                .put("day", data.babyBirthDate?.dayOfMonth.toString())
                .format().toString()
            dateContainer.setAccessibilityLabel(itemView.resources.getString(R.string.accessibility_share_birth_date))
            dateContainer.setOnClickListener {
                listener.onDatePicked()
            }

            val currentDate = LocalDateTime.now()
            // Months are counted from one day before babyBirthDate up to now. Weeks are counted
            // from that date plus the whole months, so weeks is what is left after the months.
            // Example: born the 10th of January, so the start is the 9th. If now is the 25th of
            // March and monthsBetween gives 2, weeks runs from the 9th of March, 16 days.
            val birthDate = data.babyBirthDate?.minusDays(1)
            val months = monthsBetween(birthDate, currentDate)
            val weeks = weeksBetween(
                birthDate?.plusMonths(months.toLong()), currentDate
            )
            // After birth the bar is pinned at full instead of following gestational age.
            progressBar.setProgress(100)
            progressBar.contentDescription = itemView.resources.getString(R.string.accessibility_postpartum)

            // months and weeks countdown
            countdownView.setMode(0)
            countdownView.setValue(months, weeks)

            progressContainer.contentDescription = Phrase
                .from(itemView.resources, R.string.overview_baby_born)
                .put("nickname", nickname)
                .put("months", itemView.resources.getQuantityString(R.plurals.time_months, months, months))
                .put("weeks", itemView.resources.getQuantityString(R.plurals.time_weeks, weeks, weeks))
                .format()
        }
    }

    override fun bind(any: Any?) {
        // This is a hard cast: anything other than a TimelineHeader throws ClassCastException.
        updateHeader(any as TimelineHeader)
    }

}
