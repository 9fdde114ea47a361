/*
 * Reminder choices, each with a stored integer code and a label resource; fromValue maps codes 1,
 * 2 and 4 back and any other code to NEVER.
 */
package com.dordevan.doctorappointment.data.enums

import com.britezo.pregnancy.R

enum class RemindMe(
    val value: Int,
    val stringRes: Int
) {
    DAY_BEFORE(1, R.string.remindDayBefore),
    ONE_HOUR_BEFORE(2, R.string.remindOneHourBefore),
    NEVER(4, R.string.remindNever);

    companion object {
        fun fromValue(value: Int): RemindMe {
            return entries.find { it.value == value } ?: NEVER
        }
    }
}
