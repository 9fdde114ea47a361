/*
 * Cycle type options with stored codes, plus cycle length limits and a default length.
 */
package com.britezo.ovia.data.model.enums

import com.britezo.pregnancy.R

enum class CycleType(override val value: Int, override val stringResId: Int) : ConfigEnum {
    REGULAR(1, R.string.cycleRegular),
    IRREGULAR(2, R.string.cycleIrregular),
    NOT_SURE(3, R.string.cycleNotSure),
    NO_PERIOD(4, R.string.cycleNoPeriod),
    UNSPECIFIED(-1, R.string.unspecified);

    fun noPeriod(): Boolean = this == NO_PERIOD

    companion object {
        /**
         * The default of 28 lies inside the 10 to 100 range.
         */
        const val MIN_FULL_CYCLE_LENGTH = 10
        const val MAX_FULL_CYCLE_LENGTH = 100
        const val DEFAULT_CYCLE_LENGTH = 28

        @JvmStatic
        fun parse(value: Int): CycleType {
            // Does a linear search over all constants, and an unmatched code such as 0 falls back
            // to UNSPECIFIED, whose own code is -1.
            return values().firstOrNull { it.value == value } ?: UNSPECIFIED
        }
    }
}
