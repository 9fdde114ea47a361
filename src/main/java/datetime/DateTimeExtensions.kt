package datetime

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Calendar

/** The calendar day of this Calendar (its time of day is dropped). */
fun Calendar.getLocalDate(): LocalDate =
    LocalDate.of(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))

/** True for today and any later day. */
fun LocalDate.isFutureOrCurrent(): Boolean = !isBefore(LocalDate.now())

/** Epoch millis of this local time in the system zone. */
fun LocalDateTime.toEpochMilli(): Long = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** The day a date picker's selection stands for: the picker hands it on as UTC midnight millis. */
fun Long.toPickerDate(): LocalDate = Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate()
