/*
 * Moshi maps a calendar notes section with an id, title, icon and color category. This class has
 * no per-day data.
 */
package com.britezo.ovia.data.model.calendar

import app.spans.SpanUtils
import com.britezo.ovia.data.model.logpage.SectionColorCategory
import com.squareup.moshi.Json

data class CalendarNotesSection(
    @Json(name = "section_id") val id: Int,
    @Json(name = "section_icon") private val icon: String,
    @Json(name = "section_color_category") private val _colorCategory: SectionColorCategory?,
    @Json(name = "section_title") val title: String,
) {

    fun getIcon(): String = SpanUtils.lastUnicodeChar(icon)

    /**
     * A null or absent color category falls back to MISC.
     */
    val colorCategory: SectionColorCategory
        get() = _colorCategory ?: SectionColorCategory.MISC

}
