/*
 * Lists embryo transfer types with their integer code and display string, and looks a type up by
 * its code.
 */
package com.britezo.pregnancy.model.enums

import androidx.annotation.StringRes
import com.britezo.ovia.model.enums.ConfigEnum
import com.britezo.pregnancy.R

/**
 * IVF Transfer type
 */
internal enum class IvfTransferType(
        override val value: Int,
        @param:StringRes
        override val stringResId: Int
) : ConfigEnum {
    THREE_DAY_EMBRYO(1, R.string.day_3_embryo_transfer),
    FIVE_DAY_EMBRYO(2, R.string.day_5_embryo_transfer);

    companion object {
        /**
         * Scans every constant for a matching code, and a null argument or a code no constant
         * carries, such as 3, returns null instead of a default.
         */
        fun fromInt(integer: Int?): IvfTransferType? {
            for (type in values()) {
                if (integer != null && type.value == integer) {
                    return type
                }
            }
            return null
        }
    }
}
