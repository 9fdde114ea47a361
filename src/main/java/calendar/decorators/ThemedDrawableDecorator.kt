/*
 * Loads the themed selector drawable through ResourcesCompat with the context's theme, so theme
 * attributes in the drawable resolve once at construction. It is then applied to every day.
 */
package calendar.decorators

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.britezo.pregnancy.R

class ThemedDrawableDecorator(
    context: Context
) : DayViewDecorator {

    private val drawable =
        ResourcesCompat.getDrawable(context.resources, R.drawable.calendar_day_selector_themed, context.theme)

    override fun decorate(view: DayViewFacade) {
        // A null drawable means nothing is passed to the facade.
        drawable?.let(view::j)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = true
}
