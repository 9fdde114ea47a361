/*
 * Delivery type options keyed by stored integer codes, with UNSPECIFIED (-1) as the fallback.
 */
package com.britezo.ovia.data.model.enums

import com.britezo.pregnancy.R

enum class DeliveryType(override val value: Int, override val stringResId: Int) : ConfigEnum {
    VAGINAL(1, R.string.deliveryVaginal),
    UNPLANNED_C_SECTION(2, R.string.deliveryUnplannedCSection),
    PLANNED_C_SECTION(3, R.string.deliveryPlannedCSection),
    VBAC(4, R.string.deliveryVbac),
    UNSPECIFIED(-1, R.string.unspecified);

    companion object {

        /**
         * Returns the constant whose code matches, otherwise UNSPECIFIED, so for example 5 gives
         * UNSPECIFIED.
         */
        fun parse(value: Int): DeliveryType {
            return values().firstOrNull { it.value == value } ?: UNSPECIFIED
        }
    }
}
