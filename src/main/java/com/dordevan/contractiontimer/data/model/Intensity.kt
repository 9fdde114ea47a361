package com.dordevan.contractiontimer.data.model

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

/**
 * How strong a contraction felt. value is the number sent to the server (field "1" of "505") and
 * the number of drops drawn; descriptionRes is the spoken form.
 */
enum class Intensity(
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

        /** Reads a server value (1 to 3); any other is NONE. */
        fun fromValue(value: Int): Intensity = entries.firstOrNull { it.value == value } ?: NONE
    }
}
