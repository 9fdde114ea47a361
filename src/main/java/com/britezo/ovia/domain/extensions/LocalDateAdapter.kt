package com.britezo.ovia.domain.extensions

import app.util.parseDate
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * LocalDateAdapter is a custom JSON adapter for Moshi that handles the conversion between
 * [LocalDate] objects and their JSON string representations.
 *
 * This adapter supports two different date formats:
 * 1. Full datetime format: "yyyy-MM-dd HH:mm:ss" - Used when the JSON contains both date and time
 * 2. Date-only format: "yyyy-MM-dd" - Used when the JSON contains only the date
 *
 * The adapter implements both serialization (toJson) and deserialization (fromJson) methods
 * to seamlessly convert between these formats.
 *
 * Example usage:
 * ```
 * val moshi = Moshi.Builder()
 *     .add(LocalDateAdapter())
 *     .build()
 * ```
 */
class LocalDateAdapter {
    /**
     * Converts a JSON string representation of a date to a [LocalDate] object.
     * Attempts to parse the date using two different formats:
     * 1. First tries the full datetime format (yyyy-MM-dd HH:mm:ss)
     * 2. If that fails, tries the date-only format (yyyy-MM-dd)
     *
     * @param json The JSON string containing the date
     * @return The parsed [LocalDate] object, or null if parsing fails
     */
    @FromJson
    fun fromJson(json: String): LocalDate? {
        // The datetime pattern is tried before the date-only one. Only DateTimeParseException is
        // caught, so a string matching neither pattern gives null, while any other exception still
        // propagates.
        return try {
            // For example, "2024-03-05 10:00:00" parses here, and "2024-03-05" fails here and is
            // handled by the fallback.
            json.parseDate("yyyy-MM-dd HH:mm:ss")
        } catch (e: DateTimeParseException) {
            return try {
                json.parseDate("yyyy-MM-dd")
            } catch (e: DateTimeParseException) {
                null
            }
        }
    }

    /**
     * Converts a [LocalDate] object to its JSON string representation.
     * Always uses the date format yyyy-MM-dd for serialization.
     *
     * @param date The [LocalDate] object to convert
     * @return The formatted date string (yyyy-MM-dd)
     */
    @ToJson
    fun toJson(date: LocalDate): String {
        // Output is always date-only, so a value read from the datetime form is written back
        // without its time part.
        return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }
}
