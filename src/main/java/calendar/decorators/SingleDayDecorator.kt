/*
 * Adds a given span to the single calendar day fixed at construction.
 */
package calendar.decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.time.LocalDate

class SingleDayDecorator(date: LocalDate, private val span: Any) : DayViewDecorator {

    private val day: CalendarDay = CalendarDay.from(date)

    override fun decorate(view: DayViewFacade) {
        view.addSpan(span)
    }

    /**
     * A null day never matches, because the stored day is always non-null.
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean = this.day == day
}
