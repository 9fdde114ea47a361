/*
 * Enumerates birth complications, each with a display string resource, a numeric code, and a type
 * telling whether it concerns the baby or the delivery. parse turns a stored code back into a
 * constant.
 */
package com.britezo.pregnancy.model.enums

import androidx.annotation.StringRes
import com.britezo.pregnancy.R

enum class Complication(
    @param:StringRes val stringRes: Int,
    val value: Int,
    val type: Type = Type.DELIVERY
) {
    BREECH(
        R.string.report_birth_complication_breech,
        3,
        Type.BABY
    ),
    TRANSVERSE(
        R.string.report_birth_complication_transverse,
        4,
        Type.BABY
    ),
    NICU(R.string.report_birth_complication_nicu, 13, Type.BABY),
    PROLONGED_LABOR(
        R.string.report_birth_complication_prolonged,
        1
    ),
    PREECLAMPSIA(
        R.string.report_birth_complication_preeclampsia,
        7
    ),
    ECLAMPSIA(R.string.report_birth_complication_eclampsia, 8),
    DIABETES(R.string.report_birth_complication_diabetes, 9),
    HIGH_BP(R.string.report_birth_complication_high_bp, 10),
    HEMMORAGE(
        R.string.report_birth_complication_hemorrhage,
        11
    ),
    INFECTION(R.string.report_birth_complication_infection, 12),
    CHOLESTASIS(
        R.string.report_birth_complication_cholestasis,
        14
    ),
    INDUCED(R.string.report_birth_complication_induced, 15);


    enum class Type {
        BABY,
        DELIVERY
    }

    companion object {
        /**
         * Matches the codes declared on the constants; any code not listed, such as 2, 5 or 0,
         * falls through to INDUCED instead of failing, so an unknown value reads back as an
         * induced birth.
         */
        fun parse(code: Int): Complication {
            when (code) {
                1 -> return PROLONGED_LABOR
                3 -> return BREECH
                4 -> return TRANSVERSE
                7 -> return PREECLAMPSIA
                8 -> return ECLAMPSIA
                9 -> return DIABETES
                10 -> return HIGH_BP
                11 -> return HEMMORAGE
                12 -> return INFECTION
                13 -> return NICU

                14 -> return CHOLESTASIS

                15 -> return INDUCED
                else -> return INDUCED
            }
        }
    }
}
