/*
 * Holds the state of the contraction being timed: its start instant, the elapsed-time text and the
 * chosen intensity. The text and the intensity are Compose state, so UI that reads them recomposes
 * when they change. The contraction counts as running only while elapsedTime is non-empty, and
 * reset returns all three to their idle values.
 */
package com.britezo.pregnancy.model.contractiontimer

import android.content.res.Resources
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.pregnancy.R
import limits.ContractionLimits
import java.util.concurrent.TimeUnit

class CurrentContraction {

    companion object {
        private const val COLON_DELIMITER = ':'
    }

    /**
     * -1 marks that no start time is set; reset puts it back to -1.
     */
    var startTimeMilli: Long = -1

    var elapsedTime: String by mutableStateOf("")

    val isRunning by derivedStateOf { elapsedTime != "" }

    var intensity: Intensity by mutableStateOf(Intensity.NONE)

    /**
     * Whole seconds since startTimeMilli, rounded down and capped at
     * ContractionLimits.MAX_CONTRACTION_SECONDS. For example, 95,400 ms elapsed gives 95.
     */
    fun getDuration(): Int {
        val millis = System.currentTimeMillis() - startTimeMilli
        var sec = TimeUnit.MILLISECONDS.toSeconds(millis).toInt()
        if (sec >= ContractionLimits.MAX_CONTRACTION_SECONDS) {
            sec = ContractionLimits.MAX_CONTRACTION_SECONDS.toInt()
        }
        return sec
    }

    /**
     * Builds spoken text from elapsedTime read as minutes:seconds and leaves out any zero part.
     * For example, "1:05" gives the minutes plural for 1 and the seconds plural for 5, joined by
     * the space string, while "0:00" gives an empty string. Both parts must parse as integers.
     */
    fun getDurationContentDescription(resources: Resources): String {
        if (elapsedTime.isEmpty()) return ""
        val parts = elapsedTime.split(COLON_DELIMITER)
        val minutes = mutableListOf<String>()
        val minutesValue = parts[0].toInt()
        if (minutesValue > 0) {
            minutes.add(
                resources.getQuantityString(
                    R.plurals.minutes_num,
                    minutesValue,
                    minutesValue
                )
            )
        }
        val seconds = parts[1].toInt()
        if (seconds > 0) {
            minutes.add(
                resources.getQuantityString(
                    R.plurals.seconds_num,
                    seconds,
                    seconds
                )
            )
        }
        return minutes.joinToString(separator = resources.getString(R.string.space))
    }

    /**
     * Clearing elapsedTime also turns isRunning false.
     */
    fun reset() {
        startTimeMilli = -1
        intensity = Intensity.NONE
        elapsedTime = ""
    }
}
