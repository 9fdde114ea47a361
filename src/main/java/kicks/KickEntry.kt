package kicks

import android.content.res.Resources
import kickcounter.R
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * One kick counting session: when it started ([date_time], "yyyy-MM-dd HH:mm:ss"), how long it
 * ran ([elapsed_miliseconds]) and how many kicks were counted ([subtype]). Written for the build:
 * KickCounterViewModel makes and keeps these, KickCounterRepository sends them and
 * KickCounterFragment lists them; the first commit does not hold the class.
 */
class KickEntry(
    var subtype: Int = 0,
    var elapsed_miliseconds: Long = 0,
    var date_time: String = "",
) {
    /** The session's start, as the list parses it. */
    val timestamp: String get() = date_time

    /** The day header of the session, e.g. "March 05, 2024". */
    val date: String
        get() = LocalDateTime.parse(date_time, FORMAT).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))

    /** Whole hours of the elapsed time (wrapping at 24), then the minutes and seconds left over. */
    val hours: Long get() = elapsed_miliseconds / 3_600_000 % 24
    val minutes: Long get() = elapsed_miliseconds / 60_000 % 60
    val seconds: Long get() = elapsed_miliseconds / 1000 % 60

    /** "mm:ss", or "hh:mm:ss" from an hour on: 3,725,000 ms gives "01:02:05". */
    fun formattedElapsedTime(): String =
        if (hours > 0) String.format("%02d:%02d:%02d", hours, minutes, seconds)
        else String.format("%02d:%02d", minutes, seconds)

    /** The row text: the kicks counted and how long it took, e.g. "10 kicks in 12:30". */
    fun getDisplayEntry(res: Resources): String =
        res.getQuantityString(R.plurals.kicks_in_time, subtype, subtype, formattedElapsedTime())

    companion object {
        private val FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}
