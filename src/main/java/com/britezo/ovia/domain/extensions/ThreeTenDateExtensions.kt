package com.britezo.ovia.domain.extensions

import java.util.Calendar
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

/**
 * Conversions between Calendar, ThreeTen dates and the date picker's milliseconds (UTC days).
 */

/** Midnight of that day in the default time zone, with milliseconds cleared. */
fun LocalDate.toCalendar(): Calendar = Calendar.getInstance().apply {
    set(this@toCalendar.year, this@toCalendar.monthValue - 1, this@toCalendar.dayOfMonth, 0, 0, 0)
    set(Calendar.MILLISECOND, 0)
}

/** The UTC day of these milliseconds (the date picker's selection). */
fun Long.toLocalDate(): LocalDate = Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate()

/** The calendar's wall-clock date and time in the default time zone. */
fun Calendar.toLocalDateTime(): LocalDateTime =
    LocalDateTime.ofInstant(Instant.ofEpochMilli(timeInMillis), ZoneId.systemDefault())

/** These wall-clock fields read as UTC, as the date picker takes them. */
fun LocalDateTime.toMillis(): Long = atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
