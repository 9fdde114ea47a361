package com.dordevan.contractiontimer.data.model

import com.britezo.pregnancy.model.contractiontimer.Intensity
import android.content.res.Resources
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.pregnancy.R
import limits.ContractionLimits
import java.util.concurrent.TimeUnit

/**
 * The contraction being timed. It is active while elapsedText (the timer's "MM:SS") is non-empty,
 * so reset() also stops it.
 */
class CurrentContraction {

    /** -1 while no contraction is running. */
    var startMillis: Long = -1

    var elapsedText: String by mutableStateOf("")

    var intensity: Intensity by mutableStateOf(Intensity.NONE)

    val isActive: Boolean
        get() = elapsedText.isNotEmpty()

    /** Whole seconds since startMillis, capped at the limit. */
    val duration: Int
        get() = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startMillis)
            .coerceAtMost(ContractionLimits.MAX_CONTRACTION_SECONDS).toInt()

    fun state(): Boolean = isActive

    fun label(): String = elapsedText

    /** "02:05" reads as 2 minutes 5 seconds; zero parts are left out. */
    fun contentDescription(resources: Resources): String {
        if (elapsedText.isEmpty()) return ""
        val total = elapsedText.split(':').fold(0) { acc, part -> acc * 60 + (part.toIntOrNull() ?: 0) }
        val minutes = total / 60
        val seconds = total % 60
        val parts = mutableListOf<String>()
        if (minutes > 0) parts += resources.getQuantityString(R.plurals.minutes_num, minutes, minutes)
        if (seconds > 0) parts += resources.getQuantityString(R.plurals.seconds_num, seconds, seconds)
        return parts.joinToString(resources.getString(R.string.space))
    }

    fun reset() {
        startMillis = -1
        intensity = Intensity.NONE
        elapsedText = ""
    }
}
