package datetime

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

/**
 * Parses the server's date-time strings with a given pattern. parse throws on a string that does
 * not match; parseLocalDate and parseLocalTime give null instead.
 */
object DateTimeParser {

    @JvmStatic
    fun parse(text: String, pattern: String): LocalDateTime =
        LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern, Locale.US))

    @JvmStatic
    fun parseLocalDate(text: String?, pattern: String): LocalDate? = parseOrNull(text, pattern)?.toLocalDate()

    @JvmStatic
    fun parseLocalTime(text: String?, pattern: String): LocalTime? = parseOrNull(text, pattern)?.toLocalTime()

    private fun parseOrNull(text: String?, pattern: String): LocalDateTime? =
        try {
            text?.let { parse(it, pattern) }
        } catch (e: DateTimeParseException) {
            null
        }
}
