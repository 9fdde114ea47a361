/*
 * Lists who performed the delivery, pairing each choice with a display string and the integer code
 * stored in value.
 */
package com.britezo.pregnancy.model.enums

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

/**
 * Delivery provider
 */
internal enum class BirthDeliveryProvider(
        @param:StringRes
        val stringRes: Int,
        val value: Int
) {
    OB(R.string.obgyn, 1),
    MIDWIFE(R.string.midwife, 2),
    PCP(R.string.primary_care_physician, 3),
    OTHER(R.string.other, 4);

    companion object {
        /**
         * Reverses value: 4 and any unrecognized code, such as 0 or -1, both give OTHER.
         */
        fun parse(i: Int): BirthDeliveryProvider {
            return when (i) {
                1 -> OB
                2 -> MIDWIFE
                3 -> PCP
                else -> OTHER
            }
        }
    }
}
