package com.britezo.ovia.model.enums

enum class AppMode(
    val mode: Int,
    val userType: Int
) {
    OVIA(AppMode.MODE_OVIA.toInt(), AppMode.USER_TYPE_OVIA.toInt()),
    PREGNANCY(AppMode.MODE_PREGNANCY.toInt(), AppMode.USER_TYPE_PREGNANCY.toInt()),
    PARENTING(AppMode.MODE_PARENTING.toInt(), AppMode.USER_TYPE_PARENTING.toInt());

    companion object {
        private const val MODE_OVIA = "2"
        private const val MODE_PREGNANCY = "3"
        private const val MODE_PARENTING = "13"

        /**
         * Matches on mode only and falls back to OVIA; 13 is PARENTING's mode but OVIA's userType.
         */
        @JvmStatic
        fun from(mode: Int): AppMode = entries.firstOrNull { it.mode == mode } ?: OVIA

        private const val USER_TYPE_OVIA = "13"
        private const val USER_TYPE_PREGNANCY = "14"
        private const val USER_TYPE_PARENTING = "19"
    }
}
