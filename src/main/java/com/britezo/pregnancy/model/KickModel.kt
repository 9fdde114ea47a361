/*
 * Describes one kick-counting session and formats it for display. duration is in milliseconds;
 * hours, minutes and seconds split it into clock parts. durationString and getEntryString build
 * text from those parts, and startDate rewrites the stored datetime text as a long date.
 */
package com.britezo.pregnancy.model

import android.content.res.Resources
import com.britezo.pregnancy.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class KickModel(
    var type: String = "551",
    var kicks: Int = 0,
    var duration: Long = 0,
    var datetime: String = ""
) {

    /**
     * Example: duration 3,725,000 ms is 3,725 s, giving 1 hour, 2 minutes and 5 seconds. Hours
     * wrap at 24, so a 25-hour session shows 1.
     */
    val hours: Long
        get() = (duration / MILLIS_PER_SECOND / SECONDS_PER_MINUTE / MINUTES_PER_HOUR) % HOURS_PER_DAY

    val minutes: Long
        get() = (duration / MILLIS_PER_SECOND / SECONDS_PER_MINUTE) % MINUTES_PER_HOUR

    val seconds: Long
        get() = ((duration / MILLIS_PER_SECOND) % SECONDS_PER_MINUTE)

    /**
     * Hours appear only when nonzero: 3,725,000 ms gives "01:02:05" and 125,000 ms gives "02:05".
     */
    val durationString: String
        get() {
            val hoursString = String.format("%02d", hours)
            val minutesString = String.format("%02d", minutes)
            val secondsString = String.format("%02d", seconds)
            if (hours > 0) {
                return "$hoursString:$minutesString:$secondsString"
            }
            return "$minutesString:$secondsString"
        }

    val startDate: String
        get() {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            // Parses with the full date-time pattern but keeps only the date, dropping the time of
            // day. Text in any other shape throws DateTimeParseException.
            val localdate = LocalDate.parse(datetime, formatter)
            val dtf = DateTimeFormatter.ofPattern("MMMM dd, yyyy")
            return localdate.format(dtf).toString()
        }

    /**
     * Starts with the kick count and its plural label, then appends each nonzero part, joined by
     * ", ". Minutes use the plural form only when seconds are zero, and seconds only when minutes
     * are zero. Example: 65,000 ms gives minutes 1 and seconds 5, so number_min, ", " and
     * number_sec follow the kick text. A zero duration leaves only the kick text.
     */
    fun getEntryString(res: Resources): String {
        val hourString = res.getQuantityString(R.plurals.hours_short_num, hours.toInt(), hours)
        val minuteString: String = if (seconds > 0) {
            res.getString(R.string.number_min, minutes.toInt())
        } else {
            res.getQuantityString(R.plurals.kick_counter_minutes, minutes.toInt(), minutes)
        }
        val secondString: String = if (minutes > 0) {
            res.getString(R.string.number_sec, seconds.toInt())
        } else {
            res.getQuantityString(R.plurals.seconds_num, seconds.toInt(), seconds)
        }

        val entryStringBuilder = StringBuilder()
        entryStringBuilder.append(kicks)
        entryStringBuilder.append(res.getQuantityString(R.plurals.kick_or_kicks, kicks))
        if (hours > 0) {
            entryStringBuilder.append(hourString)
        }

        if (minutes > 0) {
            if (hours > 0) {
                entryStringBuilder.append(", ")
            }
            entryStringBuilder.append(minuteString)
        }

        // A comma goes before the seconds when minutes come before them, or when minutes are zero
        // but hours were written.
        if (seconds > 0) {
            if (minutes > 0) {
                entryStringBuilder.append(", ")
            } else if (minutes.toInt() == 0 && hours > 0) {
                entryStringBuilder.append(", ")
            }
            entryStringBuilder.append(secondString)
        }

        return entryStringBuilder.toString()
    }

    companion object {
        private const val MILLIS_PER_SECOND = 1000L
        private const val SECONDS_PER_MINUTE = 60L
        private const val MINUTES_PER_HOUR = 60L
        private const val HOURS_PER_DAY = 24L
    }
}
