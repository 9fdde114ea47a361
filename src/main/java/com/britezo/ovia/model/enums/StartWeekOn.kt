/*
 * Offers Saturday, Sunday or Monday as the first day of the week, storing the java.time day number
 * as the config value and showing locale day names as labels.
 */
package com.britezo.ovia.model.enums

import android.content.Context
import com.britezo.ovia.data.model.enums.ConfigEnum
import com.britezo.ovia.domain.extensions.capitalize
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

enum class StartWeekOn(
    val day: DayOfWeek
) : ConfigEnum {
    SATURDAY(DayOfWeek.SATURDAY),
    SUNDAY(DayOfWeek.SUNDAY),
    MONDAY(DayOfWeek.MONDAY);

    companion object {
        /**
         * Matches ISO day numbers, so fromInt(6) gives SATURDAY, while any other number, such as
         * 3, falls back to SUNDAY.
         */
        fun fromInt(intValue: Int) = entries.firstOrNull { it.day.value == intValue }
            ?: SUNDAY
    }

    override val stringResId: Int = -1
    override val value: Int
        get() = day.value

    override fun getContentDescription(context: Context): String {
        return day.getDisplayName(TextStyle.FULL, Locale.getDefault()).capitalize()
    }

    /**
     * Uses the upper-cased short name, such as "MON" in English.
     */
    override fun getLabel(context: Context): String {
        return day.getDisplayName(TextStyle.SHORT, Locale.getDefault())
            .uppercase(Locale.getDefault())
    }
}
