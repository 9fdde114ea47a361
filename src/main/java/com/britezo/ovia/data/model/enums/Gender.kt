/*
 * Gender options mapped to stored codes: 1 is male, 2 is female and 3 is unknown.
 */
package com.britezo.ovia.data.model.enums

import com.britezo.pregnancy.R

enum class Gender(
    override val stringResId: Int
) : ConfigEnum {
    FEMALE(R.string.genderFemale),
    MALE(R.string.genderMale),
    UNKNOWN(R.string.unknown);

    override val value: Int
        get() {
            // Codes do not follow declaration order, so FEMALE comes first but has code 2.
            return when (this) {
                FEMALE -> 2
                MALE -> 1
                UNKNOWN -> 3
            }
        }

    companion object {

        @JvmStatic
        fun parse(code: Int): Gender {
            // Only 1 and 2 are matched, so 3 and every other code give UNKNOWN, and each value
            // still parses back to its own constant.
            return when (code) {
                1 -> MALE
                2 -> FEMALE
                else -> UNKNOWN
            }
        }
    }
}
