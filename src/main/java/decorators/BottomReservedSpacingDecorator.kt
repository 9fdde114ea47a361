package decorators

import android.graphics.Paint
import android.text.style.LineHeightSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/** Keeps room below every day's number for the marks drawn there (data bar, entry icons). */
class BottomReservedSpacingDecorator : DayViewDecorator {
    private val spacing = LineHeightSpan { _, _, _, _, _, fm: Paint.FontMetricsInt ->
        fm.descent += (fm.descent - fm.ascent) / 2
        fm.bottom = fm.descent
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) = view.addSpan(spacing)
}
