package time

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * Calendar distances between dates: the time of day is ignored, and the result is negative when
 * the second date comes first.
 */
object DateDiff {

    /** Calendar days from [from] to [to]: yesterday 23:59 to today 00:01 is 1. */
    @JvmStatic
    fun daysBetween(from: LocalDateTime, to: LocalDateTime): Int =
        ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate()).toInt()

    /** Days from [from] to [to] as a Float, for the weight-goal curves that interpolate on it. */
    @JvmStatic
    fun daysBetween(from: LocalDate, to: LocalDate): Float =
        ChronoUnit.DAYS.between(from, to).toFloat()

    @JvmStatic
    fun daysBetweenDates(from: LocalDate, to: LocalDate): Int =
        ChronoUnit.DAYS.between(from, to).toInt()

    @JvmStatic
    fun between(from: LocalDate, to: LocalDate): Int = daysBetweenDates(from, to)

    /** Whole weeks from [from] to [to]: 13 days is 1 week. */
    @JvmStatic
    fun weeksBetween(from: LocalDate, to: LocalDate): Int =
        ChronoUnit.WEEKS.between(from, to).toInt()
}
