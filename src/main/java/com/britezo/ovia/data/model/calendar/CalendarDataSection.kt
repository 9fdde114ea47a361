/*
 * Moshi maps each calendar section, including per-day log data keyed first by date string and then
 * by property key. getDataByDate flattens one day into a list and tags each entry with its key,
 * which CalendarLogData later reads to choose its text separator.
 */
package com.britezo.ovia.data.model.calendar

import app.spans.SpanUtils
import com.britezo.ovia.data.model.logpage.SectionColorCategory
import com.squareup.moshi.Json
import java.time.LocalDate

data class CalendarDataSection(
    @Json(name = "section_id") val id: Int,
    @Json(name = "section_icon") private val icon: String,
    @Json(name = "section_color_category") private val _colorCategory: SectionColorCategory?,
    @Json(name = "section_title") val title: String,
    @Json(name = "section_id_constant") val idConst: String,
    @Json(name = "data_by_day") val dataMap: Map<String, Map<String, CalendarLogData>>?,
) {
    /**
     * Returns only the last Unicode character of the raw icon string.
     */
    fun getIcon(): String = SpanUtils.lastUnicodeChar(icon)

    val colorCategory: SectionColorCategory
        get() = _colorCategory ?: SectionColorCategory.MISC

    fun getDataByDate(date: LocalDate?): List<CalendarLogData>? {
        if (date == null || dataMap.isNullOrEmpty()) {
            return null
        }

        // LocalDate.toString gives the ISO year-month-day form, so the keys in dataMap must use
        // that same format.
        val dateKey = date.toString()
        // A missing or empty day gives null; otherwise the values come back in the inner map's
        // iteration order.
        return dataMap[dateKey]?.takeIf { it.isNotEmpty() }?.let { data ->
            data.values.toList().apply {
                // This changes the shared entries in place, so each later read of fullText sees
                // this key.
                data.forEach { (key, calendarLogData) ->
                    // Associate each entry with its own key
                    calendarLogData.property = key
                }
            }
        }
    }

}
