package dates

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

private val DOB_PATTERNS = listOf("yyyy-MM-dd", "MM/dd/yyyy", "yyyy-MM-dd HH:mm:ss")

/**
 * Reads a stored date of birth, as the server keeps it (yyyy-MM-dd, or with a time) or as the
 * form shows it (MM/dd/yyyy). Null when the text is empty or in none of those forms.
 */
fun String.formatToDob(): LocalDate? {
    if (isBlank()) return null
    for (pattern in DOB_PATTERNS) {
        try {
            return LocalDate.parse(trim().take(pattern.length), DateTimeFormatter.ofPattern(pattern))
        } catch (e: DateTimeParseException) {
            // try the next form
        }
    }
    return null
}
