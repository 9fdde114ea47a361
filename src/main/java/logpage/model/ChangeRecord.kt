package logpage.model

import android.content.Context
import android.content.res.Resources
import java.text.NumberFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import com.britezo.pregnancy.R

/**
 * One value entered on the log page, with the text that shows it in the section's summary.
 * secondaryPid (-1 when unset) is the data pid 2, or for summary entries the minute of the day,
 * the value is kept under; key reads it. The static helpers format values for summaries.
 * (Written for the build from its callers: the log states, commands and view holders name it
 * under several packages.)
 */
class ChangeRecord(
    val displayValue: String?,
    val value: Any?
) {
    var secondaryPid: Int = -1

    /** The position of the value in its field, -1 when it has none. */
    var index: Int = -1

    val key: Int get() = secondaryPid

    val dataPid2: Int get() = secondaryPid

    val dataValue: Any? get() = value

    fun hasSecondaryPid(): Boolean = secondaryPid != -1

    override fun toString(): String = displayValue ?: value.toString()

    companion object {
        /** A number as the user reads it: whole numbers without decimals, others with up to two. */
        @JvmStatic
        fun formatNumber(prefix: String?, value: Number): String? {
            val format = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
                maximumFractionDigits = 2
                isGroupingUsed = false
            }
            return prefix.orEmpty() + format.format(value)
        }

        /** A "HH:mm" time in the device's short time style; other text comes back unchanged. */
        @JvmStatic
        fun formatStringValue(context: Context, prefix: String?, value: String): String? {
            val time = runCatching { LocalTime.parse(value) }.getOrNull()
                ?: return prefix.orEmpty() + value
            return prefix.orEmpty() + time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
        }

        /** A number of minutes as hours and minutes, e.g. 135 gives "2 hours 15 minutes". */
        @JvmStatic
        fun formatIntValue(resources: Resources, prefix: String?, value: Int): String? {
            val hours = value / 60
            val minutes = value % 60
            val parts = mutableListOf<String>()
            if (hours > 0) parts += resources.getQuantityString(R.plurals.hours, hours, hours)
            if (minutes > 0 || hours == 0) parts += resources.getQuantityString(R.plurals.minutes, minutes, minutes)
            return prefix.orEmpty() + parts.joinToString(" ")
        }

        /** A time period for its summary: "start - end  duration". */
        @JvmStatic
        fun describe(start: String, end: String, duration: String): String = "$start - $end  $duration"
    }
}
