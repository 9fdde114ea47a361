/*
 * Gives every calendar day the same state-list background, built once per decorator, which shows a
 * filled oval in the calendar_selected_day colour while the day's view is selected.
 */
package decorators

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.britezo.pregnancy.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * The plain background of every day: empty, with a round highlight while the day is the selected
 * one.
 */
class EmptyDateDecorator(context: Context) : DayViewDecorator {
    /**
     * One drawable instance is built here and handed to every decorated day.
     */
    private val background = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_selected),
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, R.color.calendar_selected_day))
            },
        )
        // An empty state set matches any state, and StateListDrawable uses the first match, so
        // this entry must come after the selected one.
        addState(intArrayOf(), ColorDrawable(0))
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) = view.j(background)
}
