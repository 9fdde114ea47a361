/*
 * Lists employment types, each with a display string resource and an integer code; parse turns a
 * stored code back into its type.
 */
package com.britezo.ovia.model.enums

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

enum class EmploymentType(
    @StringRes val stringResId: Int,
    val value: Int
) {
    EMPLOYED(R.string.employed, 1),
    UNEMPLOYED(R.string.unemployed, 2),
    STAY_AT_HOME_PARENT(R.string.stay_at_home_parent, 3),
    SELF_EMPLOYED(R.string.self_employed, 4);

    companion object {
        @JvmStatic
        fun parse(value: Int): EmploymentType {
            // Any value other than 2, 3 or 4, including 1, 0 and negative numbers, maps to
            // EMPLOYED.
            return when (value) {
                2 -> UNEMPLOYED
                3 -> STAY_AT_HOME_PARENT
                4 -> SELF_EMPLOYED
                else -> EMPLOYED
            }
        }
    }
}
