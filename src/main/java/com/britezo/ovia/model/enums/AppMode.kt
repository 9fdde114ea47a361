/*
 * Pairs each app mode with a numeric mode and user type, both parsed from string constants; from()
 * maps a mode number back to its entry.
 */
package com.britezo.ovia.model.enums

private const val MODE_OVIA = "2"
private const val MODE_PREGNANCY = "3"
private const val MODE_PARENTING = "13"
private const val USER_TYPE_OVIA = "13"
private const val USER_TYPE_PREGNANCY = "14"
private const val USER_TYPE_PARENTING = "19"

enum class AppMode(
    val mode: Int,
    val userType: Int
) {
    OVIA(MODE_OVIA.toInt(), USER_TYPE_OVIA.toInt()),
    PREGNANCY(MODE_PREGNANCY.toInt(), USER_TYPE_PREGNANCY.toInt()),
    PARENTING(MODE_PARENTING.toInt(), USER_TYPE_PARENTING.toInt());

    companion object {
        /**
         * Searches entries in order, so from(3) returns PREGNANCY, while any unmatched number such
         * as 99 falls back to OVIA.
         */
        @JvmStatic
        fun from(mode: Int): AppMode = entries.firstOrNull { it.mode == mode } ?: OVIA
    }
}
