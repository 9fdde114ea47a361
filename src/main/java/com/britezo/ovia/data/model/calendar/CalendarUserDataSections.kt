package com.britezo.ovia.data.model.calendar

import com.squareup.moshi.Json

/** The calendar's sections (property 1148): data sections by id, and the notes sections. */
data class CalendarUserDataSections(
    @Json(name = "data_sections") val dataSectionMap: Map<Int, CalendarDataSection>,
    @Json(name = "notes_sections") val notesSections: List<CalendarNotesSection>,
)
