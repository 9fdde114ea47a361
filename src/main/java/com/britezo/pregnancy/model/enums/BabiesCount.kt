/*
 * Maps the number of babies to a display string and an integer code from value, and parse turns a
 * code back into a constant, with any code outside 1 to 3 becoming UNKNOWN.
 */
package com.britezo.pregnancy.model.enums

import androidx.annotation.StringRes
import com.britezo.ovia.model.enums.ConfigEnum
import com.britezo.pregnancy.R

/**
 * Count of babies
 */
internal enum class BabiesCount(
        @param:StringRes
        override val stringResId: Int
) : ConfigEnum {
    SINGLE(R.string.single),
    TWINS(R.string.twins),
    MULTIPLE(R.string.triplets_or_more),
    UNKNOWN(R.string.unknown);

    /**
     * UNKNOWN encodes as 4, and parse still reads 4 back as UNKNOWN through its else branch.
     */
    override val value: Int
        get() {
            return when (this) {
                SINGLE -> 1
                TWINS -> 2
                MULTIPLE -> 3
                UNKNOWN -> 4
            }
        }

    companion object {

        @JvmStatic
        fun parse(i: Int): BabiesCount {
            return when (i) {
                1 -> SINGLE
                2 -> TWINS
                3 -> MULTIPLE
                else -> UNKNOWN
            }
        }
    }
}
