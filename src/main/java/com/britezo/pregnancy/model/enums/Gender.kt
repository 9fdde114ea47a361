/*
 * Lists baby sex with a display string and an integer code exposed through the ConfigEnum value
 * property.
 */
package com.britezo.pregnancy.model.enums

import androidx.annotation.StringRes
import com.britezo.ovia.model.enums.ConfigEnum
import com.britezo.pregnancy.R

/**
 * Baby Gender
 */
enum class Gender(
        @param:StringRes
        override val stringResId: Int
) : ConfigEnum {
    FEMALE(R.string.female), MALE(R.string.male), UNKNOWN(R.string.unknown);

    /**
     * Codes do not follow declaration order: FEMALE is declared first but encodes as 2, so ordinal
     * and value differ.
     */
    override val value: Int
        get() {
            return when (this) {
                MALE -> 1
                FEMALE -> 2
                UNKNOWN -> 3
            }
        }

    companion object {
        @JvmStatic
        fun parse(i: Int): Gender {
            return when (i) {
                1 -> MALE
                2 -> FEMALE
                else -> UNKNOWN
            }
        }
    }
}
