/*
 * Period flow levels, each with a label resource, plus period length limits and a default length.
 */
package com.britezo.ovia.data.model.enums

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

/**
 * Unlike the other enums here it does not implement ConfigEnum, so it has no value or spinner
 * label.
 */
enum class Period(@StringRes val stringResId: Int) {
    UNKNOWN_FLOW(R.string.flowUnknown),
    LIGHT(R.string.flowLight),
    MEDIUM(R.string.flowMedium),
    HEAVY(R.string.flowHeavy),
    SPOTTING(R.string.flowSpotting);

    companion object {
        const val MIN_PERIOD_LENGTH = 1
        const val MAX_PERIOD_LENGTH = 20
        const val DEFAULT_PERIOD_LENGTH = 5

        fun parsePeriodFlow(value: Int): Period {
            // Codes 1 to 4 map to LIGHT through SPOTTING, and UNKNOWN_FLOW has no code of its own,
            // so 0, 5 or any other value lands there.
            return when (value) {
                1 -> LIGHT
                2 -> MEDIUM
                3 -> HEAVY
                4 -> SPOTTING
                else -> UNKNOWN_FLOW
            }
        }
    }
}
