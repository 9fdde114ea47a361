package com.dordevan.contractiontimer.data.model

import com.britezo.pregnancy.model.contractiontimer.Intensity
/**
 * One stored contraction: intensity value, duration and interval in seconds, and its start as
 * "yyyy-MM-dd HH:mm:ss". The server keeps them as subtypes 1, 2 and 3 of "505".
 */
class ContractionEntry(
    private var intensity: Int = Intensity.NONE.value,
    private var duration: Int = 0,
    private var interval: Int = 0,
    val datetime: String = ""
) {
    fun setIntensity(value: Int) { intensity = value }

    fun setDuration(value: Int) { duration = value }

    fun setInterval(value: Int) { interval = value }

    fun first(): Int = intensity

    fun second(): Int = duration

    fun third(): Int = interval

    fun toUi(): ContractionUi = ContractionUi(Intensity.parse(intensity), duration, interval, datetime)

    companion object {
        fun fromUi(ui: ContractionUi): ContractionEntry =
            ContractionEntry(ui.intensity.value, ui.durationSeconds, ui.intervalSeconds, ui.timestamp)
    }
}
