package time

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/*
 * Written for the build (missing in the first commit): whole calendar units between two moments,
 * as the timeline header counts them down (weeks and days to the due date, months and weeks since
 * the birth). The result is negative when [end] comes first; a missing moment counts as 0.
 */

fun monthsBetween(start: LocalDateTime?, end: LocalDateTime?): Int =
    if (start == null || end == null) 0 else ChronoUnit.MONTHS.between(start, end).toInt()

fun weeksBetween(start: LocalDateTime?, end: LocalDateTime?): Int =
    if (start == null || end == null) 0 else ChronoUnit.WEEKS.between(start, end).toInt()

fun daysBetween(start: LocalDateTime?, end: LocalDateTime?): Int =
    if (start == null || end == null) 0 else ChronoUnit.DAYS.between(start, end).toInt()
