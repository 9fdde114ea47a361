package com.britezo.ovia.data.model.enums

/**
 * How long the user has been trying to conceive, stored as property 110 and in the preferences'
 * "time_ttc" setting.
 */
enum class TimeTTC(val value: Int) {
    JUST_STARTED(1),
    ;

    companion object {
        /** Unknown codes (the preference's -1 default included) fall back to JUST_STARTED. */
        @JvmStatic
        fun parse(value: Int) = entries.firstOrNull { it.value == value } ?: JUST_STARTED
    }
}
