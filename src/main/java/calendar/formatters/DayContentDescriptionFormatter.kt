package calendar.formatters

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayFormatter
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * What a screen reader says for a day of the calendar: the day description, the full date and,
 * for today, the today description.
 */
class DayContentDescriptionFormatter : DayFormatter {
    private var todayDescription = ""
    private var selectedDescription = ""
    private var defaultDescription = ""

    fun setTodayDescription(description: String) {
        todayDescription = description
    }

    fun setSelectedDescription(description: String) {
        selectedDescription = description
    }

    fun setDefaultDescription(description: String) {
        defaultDescription = description
    }

    override fun format(day: CalendarDay): String {
        val date = day.date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))
        val today = if (day == CalendarDay.today()) ", $todayDescription" else ""
        return "$defaultDescription $date$today".trim()
    }
}
