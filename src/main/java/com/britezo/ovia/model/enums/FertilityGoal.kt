package com.britezo.ovia.model.enums

import com.britezo.ovia.data.model.enums.ConfigEnum
import com.britezo.pregnancy.R

/**
 * Defines fertility goal. 'this' is the selected option.
 * fertility_goal=1, -- tracking my cycle, get to know my cycle better
 * fertility_goal=2, -- trying to conceive, get pregnant
 * fertility_goal=3, -- Menopause
 * fertility_goal=4, -- Postpartum
 * fertility_goal=5  -- Pregnancy
 */
enum class FertilityGoal(
    override val value: Int,
    override val stringResId: Int
) : ConfigEnum {
    /**
     * Declaration order differs from value order, so ordinal and entries order are not the stored
     * codes.
     */
    TRACKING_MY_CYCLE(1, R.string.fertility_goal_cycle),
    TRYING_TO_CONCEIVE(2, R.string.fertility_goal_ttc),
    TRACKING_PREGNANCY(5, R.string.fertility_goal_pregnancy),
    POSTPARTUM(4, R.string.fertility_goal_postpartum),
    MANAGING_MENOPAUSE(3, R.string.fertility_goal_menopause),
    ;

    val isTtc get() = this == TRYING_TO_CONCEIVE
    val isMenopause get() = this == MANAGING_MENOPAUSE
    val isPostpartum get() = this == POSTPARTUM

    companion object {
        /**
         * Unknown codes fall back to TRACKING_MY_CYCLE, so this never returns null.
         */
        @JvmStatic
        fun parse(value: Int) = entries.firstOrNull { it.value == value }
            ?: TRACKING_MY_CYCLE
    }
}
