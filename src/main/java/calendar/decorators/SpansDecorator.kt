/*
 * Applies every given span, in argument order, to every calendar day. The same span objects are
 * passed to each day.
 */
package calendar.decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class SpansDecorator(vararg spans: Any) : DayViewDecorator {

    private val spans = spans

    override fun decorate(view: DayViewFacade) {
        spans.forEach(view::addSpan)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = true
}
