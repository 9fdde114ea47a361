package dates

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The day of an epoch millis value read in UTC, as the date pickers hand back the chosen day
 * (its midnight in UTC).
 */
fun Long.toLocalDate(): LocalDate = Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate()
