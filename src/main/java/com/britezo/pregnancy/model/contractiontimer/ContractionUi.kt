/*
 * Display form of one contraction: the duration and interval split into time units, the localized
 * date and start time, and the raw timestamp kept for the round trip back to Contraction. Getters
 * rebuild total seconds for saving. They also format short strings and spoken descriptions from
 * string and plural resources. clearInterval zeroes the interval, which drops it from both kinds
 * of output.
 */
package com.britezo.pregnancy.model.contractiontimer

import com.squareup.phrase.Phrase

import android.content.res.Resources

import com.britezo.pregnancy.R

import java.time.Duration

class ContractionUi(
    val intensity: Intensity,
    private val durationMinutes: Int,
    private val durationSeconds: Int,
    private var intervalHours: Int,
    private var intervalMinutes: Int,
    private var intervalSeconds: Int,
    private val date: String,
    val startTime: String,
    val timestamp: String,
) {

    fun clearInterval() {
        intervalHours = 0
        intervalMinutes = 0
        intervalSeconds = 0
    }

    fun getDate(): String {
        return date
    }

    fun getDuration(): Int {
        // Example: 2 min 5 s gives 125 seconds, the value Contraction.fromUiModel stores.
        return Duration.ofMinutes(durationMinutes.toLong()).plusSeconds(durationSeconds.toLong()).seconds.toInt()
    }

    fun getDurationString(resources: Resources): String {
        val parts = mutableListOf<String>()
        if (durationMinutes > 0) {
            parts += resources.getString(R.string.number_m, durationMinutes)
        }
        // Seconds are added when nonzero or when no minutes were added, so a zero duration still
        // shows as 0 s rather than as an empty string.
        if (durationSeconds > 0 || parts.isEmpty()) {
            parts += resources.getString(R.string.number_s, durationSeconds)
        }
        return parts.joinToString(separator = resources.getString(R.string.space))
    }

    /**
     * Follows getDurationString but uses plural resources, so a screen reader hears full unit
     * words.
     */
    private fun getDurationContentDescription(resources: Resources): String {
        val parts = mutableListOf<String>()
        if (durationMinutes > 0) {
            val min = durationMinutes
            parts += resources.getQuantityString(R.plurals.minutes_num, min, min)
        }
        if (durationSeconds > 0 || parts.isEmpty()) {
            val sec = durationSeconds
            parts += resources.getQuantityString(R.plurals.seconds_num, sec, sec)
        }
        return parts.joinToString(separator = resources.getString(R.string.space))
    }

    fun getInterval(): Int {
        // Example: 1 h 2 min 5 s gives 3725 seconds. getContentDescription tests this total for
        // zero.
        return Duration.ofHours(intervalHours.toLong()).plusMinutes(intervalMinutes.toLong())
            .plusSeconds(intervalSeconds.toLong()).seconds.toInt()
    }

    /**
     * Unlike the duration, every zero unit is dropped here. A zero interval therefore yields an
     * empty string.
     */
    fun getIntervalString(resources: Resources): String {
        val parts = mutableListOf<String>()
        if (intervalHours > 0) {
            parts += resources.getString(R.string.number_h, intervalHours)
        }
        if (intervalMinutes > 0) {
            parts += resources.getString(R.string.number_m, intervalMinutes)
        }
        if (intervalSeconds > 0) {
            parts += resources.getString(R.string.number_s, intervalSeconds)
        }
        // The apart text follows only when at least one unit was added. For example, 1 h 5 s
        // becomes the hour part, the seconds part and then the apart text.
        if(parts.isNotEmpty()) {
            parts += resources.getString(R.string.contraction_apart)
        }
        return parts.joinToString(separator = resources.getString(R.string.space))
    }

    /**
     * Follows the same rules as getIntervalString, with plural resources for spoken output.
     */
    private fun getIntervalContentDescription(resources: Resources): String {
        val parts = mutableListOf<String>()
        if (intervalHours > 0) {
            val hours = intervalHours
            parts += resources.getQuantityString(R.plurals.hours_num, hours, hours)
        }
        if (intervalMinutes > 0) {
            val min = intervalMinutes
            parts += resources.getQuantityString(R.plurals.minutes_num, min, min)
        }
        if (intervalSeconds > 0) {
            val sec = intervalSeconds
            parts += resources.getQuantityString(R.plurals.seconds_num, sec, sec)
        }
        if (parts.isNotEmpty()) {
            parts += resources.getString(R.string.contraction_apart)
        }
        return parts.joinToString(separator = resources.getString(R.string.space))
    }

    /**
     * Builds screen reader text in this order: the date unless hidden, the intensity unless NONE,
     * the duration, the start time, and the frequency. The parts are joined with the default
     * comma-and-space separator.
     */
    fun getContentDescription(resources: Resources, hideDate: Boolean): String {
        val parts = mutableListOf<String>()
        if (!hideDate) {
            parts += date
        }
        if (intensity != Intensity.NONE) {
            parts += Phrase.from(resources, R.string.contraction_intensity_description)
                .put("intensity", resources.getString(intensity.descriptionRes))
                .format()
                .toString()
        }
        parts += Phrase.from(resources, R.string.contraction_duration_description)
            .put("duration", getDurationContentDescription(resources))
            .format()
            .toString()
        parts += Phrase.from(resources, R.string.contraction_time_description)
            .put("time", startTime)
            .format()
            .toString()
        // A zero interval, as after clearInterval, leaves the frequency part out instead of
        // wrapping an empty description.
        if (getInterval() > 0) {
            parts += Phrase.from(resources, R.string.contraction_frequency_description)
                .put("frequency", getIntervalContentDescription(resources))
                .format()
                .toString()
        }
        return parts.joinToString()
    }
}
