/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp string into display text. formatDateString parses the
 * string and passes the LocalDateTime to formatDateTime. formatDateTime picks one of four forms
 * from two tests: whether the date is today, and whether its time counts as set. The localized
 * formatters use the default locale.
 */
package app.timeline.mapper

import android.content.Context
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import app.util.isDateTimeToday
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

abstract class DateTextFormatter {
    companion object {
        fun formatDateString(context: Context, dateString: String?): String {
            // Null or empty input returns an empty string without attempting a parse.
            return if (dateString.isNullOrEmpty()) {
                ""
            } else {
                // Input that does not match the pattern makes parse throw DateTimeParseException,
                // and nothing here catches it.
                val dateTime = LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                formatDateTime(context, dateTime)
            }
        }

        fun formatDateTime(context: Context, date: LocalDateTime): String {
            val isTimeSpecified = isTimeSpecified(date)
            // A today timestamp with a set time gives the todayAtTime phrase with the short time
            // filled in; a today timestamp at midnight gives the plain today string.
            return if (date.isDateTimeToday()) {
                if (isTimeSpecified) {
                    Phrase.from(context, R.string.todayAtTime)
                        .put("time", date.toLocalTime().format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)))
                        .format()
                        .toString()
                } else {
                    context.getString(R.string.today)
                }
            } else {
                if (isTimeSpecified) {
                    // A timestamp that is not today, at 14:30, gives the long localized date, then
                    // a comma and a space, then the short localized time.
                    date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)) + ", " + date.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                } else {
                    // Timestamps at 23:59 or exactly midnight show only the long date.
                    date.toLocalDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
                }
            }
        }

        // 23:59 and 00:00:00 are treated as a date without a set time
        private fun isTimeSpecified(time: LocalDateTime): Boolean {
            return !(time.hour == 23 && time.minute == 59 || time.hour == 0 && time.minute == 0 && time.second == 0)
        }
    }
}
