/*
 * Turns one stored contraction row into the strings its list row and screen reader need. The start
 * is parsed once from timestamp and gives both the day key and the localized start time.
 * durationSeconds feeds the clock-style duration and the spoken duration. intervalSeconds feeds
 * the frequency text in two forms: short unit strings for display, plurals for speech. After
 * construction only stop() writes intervalSeconds, and zero there blanks every frequency output.
 */
package com.dordevan.contractiontimer.data.model

import com.britezo.pregnancy.model.contractiontimer.Intensity
import android.content.res.Resources
import android.text.format.DateUtils
import app.util.defaultDatePattern
import app.util.parseDateTimeOrNull
import com.britezo.pregnancy.R
import java.text.DateFormat
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * One row of the contraction lists. timestamp is the stored "yyyy-MM-dd HH:mm:ss" start; dateKey
 * (also the day header) is its date in the long default pattern.
 */
class ContractionUi(
    val intensity: Intensity,
    val durationSeconds: Int,
    intervalSeconds: Int,
    val timestamp: String
) {
    var intervalSeconds: Int = intervalSeconds
        private set

    /**
     * When parsing gives null, dateKey and startTime both fall back to empty strings.
     */
    private val start = timestamp.parseDateTimeOrNull("yyyy-MM-dd HH:mm:ss")

    val dateKey: String =
        start?.toLocalDate()?.format(DateTimeFormatter.ofPattern(defaultDatePattern(DateFormat.LONG))) ?: ""

    val day: String get() = dateKey

    /** The first contraction of a day has no interval to show. */
    fun stop() {
        intervalSeconds = 0
    }

    fun startTime(resources: Resources): String =
        start?.toLocalTime()?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)) ?: ""

    /**
     * formatElapsedTime gives a clock form, for example 125 seconds as 02:05, with an hour part
     * only past 3599 seconds.
     */
    fun duration(): String = DateUtils.formatElapsedTime(durationSeconds.toLong())

    /** The frequency column: "1 h 2 m 5 s apart", empty when there is no interval. */
    fun durationText(resources: Resources): String = intervalText(resources, false)

    fun contentDescription(resources: Resources, isToday: Boolean): String {
        val parts = mutableListOf<String>()
        if (!isToday) {
            parts += dateKey
        }
        if (intensity != Intensity.NONE) {
            parts += resources.getString(R.string.contraction_intensity_description, resources.getString(intensity.descriptionRes))
        }
        // Hours are never split out for the duration: 3700 seconds is spoken as 61 minutes 40
        // seconds, while the interval below does use hours.
        parts += resources.getString(R.string.contraction_duration_description, spoken(resources, 0, durationSeconds / 60, durationSeconds % 60, true))
        parts += resources.getString(R.string.contraction_time_description, startTime(resources))
        if (intervalSeconds > 0) {
            parts += resources.getString(R.string.contraction_frequency_description, intervalText(resources, true))
        }
        // Parts join with the default comma separator, and the date leads only for rows not from
        // today.
        return parts.joinToString()
    }

    private fun intervalText(resources: Resources, spoken: Boolean): String {
        if (intervalSeconds <= 0) return ""
        val h = intervalSeconds / 3600
        // Example: 3605 seconds gives h=1, m=0, s=5. The zero minutes are filtered from the short
        // form and skipped by spoken, so only hours and seconds remain.
        val m = intervalSeconds % 3600 / 60
        val s = intervalSeconds % 60
        val text = if (spoken) {
            spoken(resources, h, m, s, false)
        } else {
            listOf(R.string.number_h to h, R.string.number_m to m, R.string.number_s to s)
                .filter { it.second > 0 }
                .joinToString(resources.getString(R.string.space)) { resources.getString(it.first, it.second) }
        }
        // The apart suffix follows a space in both forms.
        return text + resources.getString(R.string.space) + resources.getString(R.string.contraction_apart)
    }

    /** Plurals for the non-zero parts; with keepSeconds a zero total reads as 0 seconds. */
    private fun spoken(resources: Resources, h: Int, m: Int, s: Int, keepSeconds: Boolean): String {
        val parts = mutableListOf<String>()
        if (h > 0) parts += resources.getQuantityString(R.plurals.hours_num, h, h)
        if (m > 0) parts += resources.getQuantityString(R.plurals.minutes_num, m, m)
        if (s > 0 || (keepSeconds && parts.isEmpty())) parts += resources.getQuantityString(R.plurals.seconds_num, s, s)
        return parts.joinToString(resources.getString(R.string.space))
    }
}
