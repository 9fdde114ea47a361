package com.britezo.ovia.data.model.enums

import com.britezo.pregnancy.R.string as Strings

enum class DeliveryType(override val value: Int, override val stringResId: Int) : ConfigEnum {
    VAGINAL(1, Strings.deliveryVaginal),
    UNPLANNED_C_SECTION(2, Strings.deliveryUnplannedCSection),
    PLANNED_C_SECTION(3, Strings.deliveryPlannedCSection),
    VBAC(4, Strings.deliveryVbac),
    UNSPECIFIED(-1, Strings.unspecified);

    companion object {

        fun parse(value: Int): DeliveryType {
            return values().firstOrNull { it.value == value } ?: UNSPECIFIED
        }
    }
}
