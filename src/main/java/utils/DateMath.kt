package utils

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** Whole days from this moment's day to the given day; negative when that day is earlier. */
fun LocalDateTime.daysTo(date: LocalDate): Int = ChronoUnit.DAYS.between(toLocalDate(), date).toInt()
