/*
 * Adds one shared span to each calendar day whose date appears in a given collection of date
 * strings.
 */
package calendar.decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.time.LocalDate

class MultiDayDecorator(
    dates: Collection<String>,
    private val span: Any
) : DayViewDecorator {

    /**
     * Parsed once at construction with LocalDate.parse, so a string not in ISO year-month-day form
     * throws here; duplicate dates collapse into one set entry.
     */
    private val days = dates.mapTo(mutableSetOf()) { CalendarDay.from(LocalDate.parse(it)) }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(span)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = day in days
}
