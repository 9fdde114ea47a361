/*
 * Lists where the birth took place, pairing each place with a display string and the integer code
 * stored in value.
 */
package com.britezo.pregnancy.model.enums

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

internal enum class BirthLocation(
        @param:StringRes
        val stringRes: Int,
        val value: Int
) {
    HOSPITAL(R.string.hospital, 1),
    BIRTHING_CENTER(R.string.birthing_center, 2),
    HOME(R.string.report_birth_home, 3),
    OTHER(R.string.other, 4);

    companion object {
        /**
         * Decodes a stored code: 4 and any code outside 1 to 3 both come back as OTHER.
         */
        fun parse(i: Int): BirthLocation {
            return when (i) {
                1 -> HOSPITAL
                2 -> BIRTHING_CENTER
                3 -> HOME
                else -> OTHER
            }
        }
    }

}
