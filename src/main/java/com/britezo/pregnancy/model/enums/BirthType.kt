/*
 * Lists how the birth happened, each with a display string and an integer code, and parse decodes
 * stored codes back to constants.
 */
package com.britezo.pregnancy.model.enums

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

/**
 * Birth type
 */
internal enum class BirthType(
        @param:StringRes
        val stringRes: Int,
        val value: Int
) {
    VAGINAL(R.string.vaginal, 1),
    UNPLANNED_CESAREAN(R.string.unplanned_cesarean, 2),
    PLANNED_CESAREAN(R.string.planned_cesarean, 3),
    VBAC(R.string.vbac, 4);

    companion object {

        /**
         * There is no unknown constant, so any code other than 1, 2 or 3, including 0, decodes as
         * VBAC.
         */
        fun parse(i: Int): BirthType {
            return when (i) {
                1 -> VAGINAL
                2 -> UNPLANNED_CESAREAN
                3 -> PLANNED_CESAREAN
                else -> VBAC
            }
        }
    }
}
