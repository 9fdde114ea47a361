/*
 * Bolds only the day that was today when the decorator was created.
 */
package calendar.decorators

import android.graphics.Typeface.BOLD
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class TodayBoldDecorator : DayViewDecorator {
    /**
     * Captured once; shouldDecorate compares against this stored value, not the date at call time.
     */
    private val today: CalendarDay = CalendarDay.today()

    override fun decorate(view: DayViewFacade) {
        view.addSpan(StyleSpan(BOLD))
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = day == today
}
