/*
 * Names the IVF embryo transfer types, each with a stored number, a label and a day count.
 */
package com.dordevan.duedate.model.enums

import android.content.Context
import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.enums.ConfigEnum

enum class IvfTransferType(
    override val value: Int,
    override val stringResId: Int,
    val daysLowerLimit: Long
) : ConfigEnum {
    THREE_DAY_EMBRYO(1, R.string.three_day_embryo, 276),
    FIVE_DAY_EMBRYO(2, R.string.five_day_embryo, 274),
    SIX_DAY_EMBRYO(3, R.string.six_day_embryo, 273);

    companion object {
        /**
         * A null or unknown number matches no entry and yields null.
         */
        fun fromValue(value: Int?): IvfTransferType? = entries.firstOrNull { it.value == value }
    }
}
