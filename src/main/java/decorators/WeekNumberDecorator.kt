package decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import labels.WeekNumberSpan
import java.time.LocalDate

/** Labels the first day of a pregnancy week with the week's number. */
class WeekNumberDecorator(weekStart: LocalDate, private val label: WeekNumberSpan) : DayViewDecorator {
    private val day = CalendarDay.from(weekStart)

    override fun shouldDecorate(day: CalendarDay): Boolean = day == this.day

    override fun decorate(view: DayViewFacade) = view.addSpan(label)
}
