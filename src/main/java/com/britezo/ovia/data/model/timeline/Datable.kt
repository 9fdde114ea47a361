package com.britezo.ovia.data.model.timeline

import java.util.Calendar

/**
 * A timeline element that stands at a date (its backend timestamp as a Calendar).
 */
interface Datable {
    val dateCalendar: Calendar
}
