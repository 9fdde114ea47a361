/*
 * Decorates each day found in the set by CalendarDay equality with one shared span object; an
 * empty set decorates no day.
 */
package decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/** Gives the span to each of the given days. */
class DaysSpanDecorator(private val days: Set<CalendarDay>, private val span: Any) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean = day in days

    override fun decorate(view: DayViewFacade) = view.addSpan(span)
}
