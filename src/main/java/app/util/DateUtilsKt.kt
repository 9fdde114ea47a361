/*
 * Converts between Calendar or Date values, java.time types and epoch numbers, and parses,
 * validates and reformats date strings with DateTimeFormatter patterns. Most conversions use the
 * device's default time zone, but epochMillisToLocalDate and toUtcEpochMillis use UTC. Each parser
 * has a throwing form and an OrNull form that turns DateTimeParseException into null. The age and
 * today checks compare against LocalDate.now() in the default zone.
 */
@file:JvmName("DateUtilsKt")

package app.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Calendar months start at 0, so MONTH 0 becomes month 1; milliseconds are dropped and the
 * calendar's fields are read in its own zone.
 */
fun Calendar.calendarToLocalDateTime(): LocalDateTime =
    LocalDateTime.of(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH),
        get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND))

fun Calendar.calendarToLocalDate(): LocalDate = calendarToLocalDateTime().toLocalDate()

fun Date.dateToLocalDateTime(): LocalDateTime {
    val instant = this.toInstant()
    return instant.atZone(ZoneId.systemDefault()).toLocalDateTime()
}

@Throws(DateTimeParseException::class)
fun String.parseLocalDate(pattern: String): LocalDate = LocalDate.parse(this, DateTimeFormatter.ofPattern(pattern))

/**
 * Only parse failures become null; a malformed pattern still throws IllegalArgumentException from
 * ofPattern.
 */
fun String.parseLocalDateOrNull(pattern: String): LocalDate? {
    return try {
        parseLocalDate(pattern)
    } catch (_: DateTimeParseException) {
        null
    }
}

@Throws(DateTimeParseException::class)
fun String.parseLocalTime(pattern: String): LocalTime = LocalTime.parse(this, DateTimeFormatter.ofPattern(pattern))

fun String.parseLocalTimeOrNull(pattern: String): LocalTime? {
    return try {
        parseLocalTime(pattern)
    } catch (_: DateTimeParseException) {
        null
    }
}

/**
 * Builds a default-zone Calendar with the month shifted back by one and the time set to midnight
 * with zero milliseconds.
 */
fun LocalDate.toCalendar(): Calendar = Calendar.getInstance().apply {
    set(this@toCalendar.year, this@toCalendar.monthValue - 1, this@toCalendar.dayOfMonth, 0, 0, 0)
    set(Calendar.MILLISECOND, 0)
}

fun LocalDateTime.toCalendar(): Calendar = Calendar.getInstance().apply {
    set(this@toCalendar.year, this@toCalendar.monthValue - 1, this@toCalendar.dayOfMonth,
        this@toCalendar.hour, this@toCalendar.minute, this@toCalendar.second)
    set(Calendar.MILLISECOND, this@toCalendar.nano / 1_000_000)
}

/**
 * Only the local fields are copied into a default-zone calendar; the zone and offset are dropped,
 * so the instant can differ from the original.
 */
fun ZonedDateTime.toCalendar(): Calendar = Calendar.getInstance().apply {
    set(this@toCalendar.year, this@toCalendar.monthValue - 1, this@toCalendar.dayOfMonth,
        this@toCalendar.hour, this@toCalendar.minute, this@toCalendar.second)
    set(Calendar.MILLISECOND, this@toCalendar.nano / 1_000_000)
}

/**
 * Parse date with the given format
 */
@Throws(DateTimeParseException::class)
fun String.parseDate(format:String): LocalDate = parseLocalDate(format)

/**
 * Parse ISO 8601 date (YYYY-MM-dd)
 */
@Throws(DateTimeParseException::class)
fun String.parseIsoDate(): LocalDate = parseDate("yyyy-MM-dd")

/**
 * Parse ISO 8601 date (YYYY-MM-dd). Return null in case of error
 */
fun String.parseDateOrNull(format:String="yyyy-MM-dd"): LocalDate? {
    return try {
        parseDate(format)
    } catch (e: DateTimeParseException) {
        null
    }
}

/**
 * Parse date/time additionally passing desired format
 */
@Throws(DateTimeParseException::class)
fun String.parseDateTime(pattern: String): LocalDateTime = LocalDateTime.parse(this, DateTimeFormatter.ofPattern(pattern))

/**
 * Parse date/time additionally passing desired format.
 * !Make sure you handle null value.
 */
fun String.parseDateTimeOrNull(pattern: String): LocalDateTime? {
    return try {
        parseDateTime(pattern)
    } catch (e: DateTimeParseException) {
        null
    }
}

/**
 * On a parse failure the stack trace is printed and the input string is returned unchanged; month
 * and day names in the output follow the default locale.
 */
fun String.reformatDate(initialFormat:String,outputFormat:String): String{
    return try {
        val date = parseLocalDate(initialFormat)
        val formatter = DateTimeFormatter.ofPattern(outputFormat, Locale.getDefault())
        return date.format(formatter)
    } catch (e:DateTimeParseException){
        e.printStackTrace();
        this
    }
}

fun epochSecondsToLocalDateTime(epochSeconds: Long): LocalDateTime {
    return Instant.ofEpochSecond(epochSeconds)
        .atZone(ZoneId.systemDefault())
        .toLocalDateTime()
}

fun epochMillisToLocalDateTime(epochMillis: Long): LocalDateTime {
    return Instant.ofEpochMilli(epochMillis)
        .atZone(ZoneId.systemDefault())
        .toLocalDateTime()
}

/**
 * The day is read in UTC, so near midnight it can differ from the date part of
 * epochMillisToLocalDateTime for the same millis.
 */
fun epochMillisToLocalDate(epochMillis: Long): LocalDate {
    return Instant.ofEpochMilli(epochMillis)
        .atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC))
        .toLocalDate()
}

fun LocalDateTime.toEpochMillis(): Long {
    return this.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

/**
 * Reads the local fields as UTC, the inverse of the UTC day reading in epochMillisToLocalDate.
 */
fun LocalDateTime.toUtcEpochMillis(): Long {
    return this.atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli()
}

/**
 * Returns true only from the first day of the following year; December 31 itself is not after.
 */
fun LocalDate.isAfterYearEnd(year: Int): Boolean = this.isAfter(LocalDate.of(year, 12, 31))

fun defaultDatePattern(dateStyle: Int): String{
    // Returns the default locale's pattern for a DateFormat style such as DateFormat.SHORT.
    return (DateFormat.getDateInstance(dateStyle, Locale.getDefault())
            as SimpleDateFormat).toPattern()
}

fun ZonedDateTime.isBetween(
    fromDate: ZonedDateTime?,
    toDate: ZonedDateTime?
): Boolean {
    // Both bounds are exclusive, and a null bound gives false.
    return fromDate != null && toDate != null
            && isAfter(fromDate) && isBefore(toDate)
}

fun LocalDate.isOlderThanYears(years: Int) : Boolean{
    // Counts whole years, so with years = 18 a date one day short of 18 years ago gives 17 and
    // returns false.
    return LocalDate.from(this).until(LocalDate.now(), ChronoUnit.YEARS) >= years
}

fun LocalDate.isToday() = this == LocalDate.now()

fun LocalDateTime.isDateTimeToday() = toLocalDate().isToday()

fun LocalDate?.isTodayOrPast(): Boolean {
    val now = LocalDate.now()
    // A null date is neither today nor in the past.
    return this != null && (now.isEqual(this) || now.isAfter(this))
}

fun LocalDate.isYoungerThanYears(years: Int): Boolean {
    // Exact opposite of isOlderThanYears for the same years value.
    return LocalDate.from(this).until(LocalDate.now(), ChronoUnit.YEARS) < years
}

fun String.isValidDate(format: String): Boolean {
    return try {
        // The parsed value is discarded; only whether parsing succeeded matters.
        LocalDate.parse(this, DateTimeFormatter.ofPattern(format))
        true
    } catch (_: DateTimeParseException) {
        false
    }
}

fun String.isValidDateTime(format: String): Boolean {
    return try {
        LocalDateTime.parse(this, DateTimeFormatter.ofPattern(format))
        true
    } catch (_: DateTimeParseException) {
        false
    }
}
