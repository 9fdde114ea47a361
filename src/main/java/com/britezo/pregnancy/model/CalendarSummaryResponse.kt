package com.britezo.pregnancy.model

import com.dordevan.doctorappointment.data.model.TrackData
import com.britezo.ovia.data.model.calendar.CalendarUserDataSections
import com.britezo.ovia.domain.model.Data

import com.squareup.moshi.Json as c_2

/**
 * No property has a default or nullable type, so every value must be supplied to construct this.
 */
class CalendarSummaryResponse(
    @c_2(name = "1148")
    val userDataSections: CalendarUserDataSections,
    @c_2(name = "506") val entryImages: List<Data>,
    @c_2(name = "501") val notes: List<TrackData>,
    @c_2(name = "502") val milestones: List<TrackData>,
    @c_2(name = "529") val doctorAppointment: List<TrackData>,
)
