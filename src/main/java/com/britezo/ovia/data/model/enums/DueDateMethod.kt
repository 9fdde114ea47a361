/*
 * Lists the ways a due date can be entered, and each one bundles a stored value, a label and four
 * fixed day counts.
 */
package com.britezo.ovia.data.model.enums

import com.britezo.pregnancy.R

enum class DueDateMethod(
    override val value: Int,
    override val stringResId: Int,
    val daysLowerLimit: Long,
    val daysUpperLimit: Long,
    val daysDifference: Long,
    val daysFromLmp: Long
) : ConfigEnum {
    /**
     * value does not single out a constant: four constants share 81 and three share 296.
     */
    DUE_DATE_ESTIMATED(81, R.string.dueDateEstimated, 0, 280, 280, -280),
    LMP_DATE(81, R.string.dueDateLmp, 280, 0, -28, 0),
    DATE_OF_CONCEPTION(81, R.string.dueDateConception, 270, 0, -14, -14),
    WEEKS_PREGNANT(81, R.string.dueDateWeeksPregnant, 0,  0, 0, 0),
    DAY_3_EMBRYO_TRANSFER(296, R.string.dueDateDay3Transfer, 276, 0, -28, -17),
    DAY_5_EMBRYO_TRANSFER(296, R.string.dueDateDay5Transfer, 274, 0, -28, -19),
    DAY_6_EMBRYO_TRANSFER(296, R.string.dueDateDay6Transfer, 273, 0, -28, -20)
}
