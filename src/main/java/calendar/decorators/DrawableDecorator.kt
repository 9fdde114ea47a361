/*
 * Loads one selector drawable when the decorator is constructed and applies it to every calendar
 * day, since shouldDecorate always returns true.
 */
package calendar.decorators

import android.content.Context
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.britezo.pregnancy.R

class DrawableDecorator(
    context: Context
) : DayViewDecorator {

    private val drawable = ContextCompat.getDrawable(context, R.drawable.calendar_day_selector)

    override fun decorate(view: DayViewFacade) {
        // getDrawable may return null; in that case decorate passes nothing to the facade.
        drawable?.let(view::j)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = true
}
