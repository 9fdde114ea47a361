package formatter

import android.content.res.Resources
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayFormatter
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * A day's content description: its full date, then the label of each kind of entry logged that
 * day. dataLabelsList holds pairs of (the days that have the entry, the label's string id).
 */
open class DataLabelsFormatter(
    private val resources: Resources,
    private val dataLabelsList: List<*>,
) : DayFormatter {

    override fun format(day: CalendarDay): String {
        val label = StringBuilder(day.date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)))
        for (item in dataLabelsList) {
            val (days, labelRes) = item as? Pair<*, *> ?: continue
            if (days is Set<*> && day in days && labelRes is Int) {
                label.append(", ").append(resources.getString(labelRes))
            }
        }
        return label.toString()
    }
}
