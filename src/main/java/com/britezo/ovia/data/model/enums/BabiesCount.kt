/*
 * Converts a baby count between enum constants, stored integer codes 1 to 4 and display string
 * resources, and parses codes back into constants.
 */
package com.britezo.ovia.data.model.enums

import com.britezo.pregnancy.R

enum class BabiesCount(override val stringResId: Int) : ConfigEnum {
    SINGLE(R.string.babiesSingle),
    TWINS(R.string.babiesTwins),
    MULTIPLE(R.string.babiesMultiple),
    UNKNOWN(R.string.unknown);

    /**
     * Codes run from 1 to 4 in declaration order, and because the when is exhaustive, adding a
     * constant forces a code to be added here.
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
        fun parse(code: Int): BabiesCount {
            // Any code without a match, such as 0 or 7, yields UNKNOWN, and UNKNOWN.value (4) also
            // parses back to UNKNOWN.
            return when (code) {
                1 -> SINGLE
                2 -> TWINS
                3 -> MULTIPLE
                else -> UNKNOWN
            }
        }
    }
}
