package calendar.events

import com.britezo.pregnancy.R

/**
 * The backgrounds the calendar decorators give every day cell: DRAWABLE (fixed colours) for
 * DrawableDecorator and THEMED_DRAWABLE (resolved against the context's theme) for
 * ThemedDrawableDecorator. Both mark the selected day with a filled circle.
 */
object CalendarArrows {
    val DRAWABLE: Int = R.drawable.calendar_day_selector

    val THEMED_DRAWABLE: Int = R.drawable.calendar_day_selector_themed
}
