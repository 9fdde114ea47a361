package utils

import android.content.res.Resources
import com.britezo.pregnancy.R
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

object DateFormatUtils {
    /**
     * The time from start to end as whole weeks and the days left over, written with a pattern
     * that takes two number and word pairs, e.g. "%d %s, %d %s" gives "12 weeks, 3 days".
     */
    fun getDaysWeeks(start: LocalDateTime, end: LocalDateTime, pattern: String, resources: Resources): String {
        val days = ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate()).toInt()
        val weeks = days / 7
        val rest = days % 7
        return String.format(
            pattern,
            weeks, resources.getQuantityString(R.plurals.calendar_weeks_word, weeks),
            rest, resources.getQuantityString(R.plurals.calendar_days_word, rest),
        )
    }
}
