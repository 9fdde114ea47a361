/*
 * Gives calendar days a semi-bold custom typeface span, skipping any day for which j called with
 * today's date returns true.
 */
package calendar.decorators

import android.content.Context
import com.britezo.fonts.Font
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import app.spans.CustomTypefaceSpan

class SemiBoldFontDecorator(
    private val context: Context
) : DayViewDecorator {

    override fun decorate(view: DayViewFacade) {
        // A new span is created on each decorate call from the stored context.
        view.addSpan(CustomTypefaceSpan(context, Font.SEMI_BOLD))
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = !day.j(CalendarDay.today())
}
