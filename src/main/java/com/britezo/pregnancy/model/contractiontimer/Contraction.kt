/*
 * Stores one contraction in raw form: an intensity code, the duration and interval in whole
 * seconds, and the start time as a string. It converts to and from ContractionUi, which splits the
 * seconds into hours, minutes and seconds and adds the localized date and time.
 */
package com.britezo.pregnancy.model.contractiontimer

import datetime.DateTimeParser

import java.time.Duration
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class Contraction constructor(
    var intensity: Int = -1,
    var duration: Int = 0,
    var interval: Int = 0,
    var startTime: String = ""
) {

    fun toUiModel(): ContractionUi {
        val durationInTime = Duration.ofSeconds(duration.toLong())
        val intervalInTime = Duration.ofSeconds(interval.toLong())
        // If the start time cannot be parsed, which includes the empty default, the date falls
        // back to an empty string. The time below does the same.
        val date = DateTimeParser.parseLocalDate(startTime, "yyyy-MM-dd HH:mm:ss")
            ?.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
            ) ?: ""
        val time = DateTimeParser.parseLocalTime(startTime, "yyyy-MM-dd HH:mm:ss")
            ?.format(
                DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            ) ?: ""
        // Example: a duration of 125 gives 2 min 5 s. The duration's minutes are not capped at 60,
        // so 3700 gives 61 min 40 s. An interval of 3725 gives 1 h 2 min 5 s.
        return ContractionUi(
            Intensity.parse(intensity),
            durationMinutes = durationInTime.toMinutes().toInt(),
            durationSeconds = (durationInTime.seconds % 60L).toInt(),
            intervalHours = intervalInTime.toHours().toInt(),
            intervalMinutes = (intervalInTime.toMinutes() % 60L).toInt(),
            intervalSeconds = (intervalInTime.seconds % 60L).toInt(),
            date = date,
            startTime = time,
            timestamp = startTime
        )
    }

    companion object {
        /**
         * This is the inverse of toUiModel: ContractionUi adds its split fields back into total
         * seconds.
         */
        fun fromUiModel(entry: ContractionUi): Contraction {
            return Contraction(
                intensity = entry.intensity.value,
                duration = entry.getDuration(),
                interval = entry.getInterval(),
                startTime = entry.timestamp
            )
        }
    }
}
