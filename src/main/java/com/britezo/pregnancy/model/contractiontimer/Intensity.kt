/*
 * Lists the contraction intensities, each with a numeric value, a label string and a description
 * string that defaults to the label. Only MEDIUM has a separate description. Two lookups map
 * numbers back, from by ordinal and parse by value.
 */
package com.britezo.pregnancy.model.contractiontimer

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

enum class Intensity (
    val value: Int,
    @StringRes val stringRes: Int,
    @StringRes val descriptionRes: Int = stringRes
) {
    NONE(-1, R.string.none),
    LOW(1, R.string.contraction_intensity_low),
    MEDIUM(2, R.string.contraction_intensity_med_short, R.string.contraction_intensity_med),
    HIGH(3, R.string.contraction_intensity_high);

    companion object {
        /** Reads back an ordinal stored in the preferences; an unknown one is NONE. */
        fun from(ordinal: Int): Intensity = entries.getOrElse(ordinal) { NONE }

        /**
         * Matches the value field, not the ordinal: 2 gives MEDIUM, while -1 or any other number
         * gives NONE.
         */
        fun parse(value: Int): Intensity {
            return when (value) {
                1 -> LOW
                2 -> MEDIUM
                3 -> HIGH
                else -> NONE
            }
        }
    }
}
