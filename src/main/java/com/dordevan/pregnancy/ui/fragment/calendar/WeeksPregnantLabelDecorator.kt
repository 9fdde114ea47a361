/*
 * Extends DataLabelsFormatter so each calendar day's label gets a "weeks and days pregnant" text
 * appended after the base label. The constructor converts every epoch-millisecond key of
 * weeksPregnantMap to a CalendarDay and precomputes its text. format then only looks the day up.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.content.res.Resources
import com.prolificinteractive.materialcalendarview.CalendarDay
import app.util.epochMillisToLocalDate
import formatter.DataLabelsFormatter
import com.britezo.pregnancy.R

internal class WeeksPregnantLabelDecorator(
    resources: Resources,
    dataLabelsList: List<*>,
    weeksPregnantMap: Map<Long, Pair<Int, Int>>
) : DataLabelsFormatter(resources, dataLabelsList) {

    private val resources: Resources = resources
    private val weeksPregnantMap: Map<Long, Pair<Int, Int>> = weeksPregnantMap
    /**
     * Keyed by CalendarDay, so two timestamps falling on the same local day keep only the one
     * iterated last.
     */
    private val labelsByDay: MutableMap<CalendarDay, String> = mutableMapOf()

    init {
        for (timestampInMillis in weeksPregnantMap.keys) {
            val date = CalendarDay.from(epochMillisToLocalDate(timestampInMillis))
            val weeks = weeksPregnantMap[timestampInMillis]?.first
            val days = weeksPregnantMap[timestampInMillis]?.second
            if (weeks != null && days != null) {
                labelsByDay[date!!] = formatWeeksAndDays(resources, weeks, days)
            }
        }
    }

    /**
     * For weeks=3, days=2 this gives " 3 <weeks plural> <separator> 2 <days plural> <suffix>". For
     * weeks=0, days=0 it gives an empty string, so nothing is appended.
     */
    private fun formatWeeksAndDays(resources: Resources, weeks: Int, days: Int): String {
        val builder = StringBuilder()
        if (weeks > 0) {
            builder.append(weeks.toString())
                .append(" ")
                .append(resources.getQuantityString(R.plurals.weeks, weeks, weeks))
        }

        if (weeks > 0 && days > 0) {
            builder.append(" ").append(resources.getString(R.string.weeksDaysSeparator)).append(" ")
        }

        if (days > 0) {
            builder.append(days.toString())
                .append(" ")
                .append(resources.getQuantityString(R.plurals.days, days, days))
        }

        if (builder.length > 0) {
            builder.append(" ").append(resources.getString(R.string.weeksPregnantSuffix))
            // The leading space separates this text from the base label it is appended to.
            builder.insert(0, " ")
        }

        return builder.toString()
    }

    override fun format(day: CalendarDay): String {
        val label = StringBuilder(super.format(day))

        if (labelsByDay.containsKey(day)) {
            // Days without a precomputed entry keep the base label unchanged.
            label.append(labelsByDay[day])
        }

        return label.toString()
    }
}
