/*
 * Moshi model for a calendar summary response: each annotated numeric JSON key maps onto the user
 * data sections, the list of entry images, or one of three lists of track entries.
 */
package com.britezo.pregnancy.model

import com.dordevan.doctorappointment.data.model.TrackData
import com.britezo.ovia.data.model.calendar.CalendarUserDataSections
import com.britezo.ovia.domain.model.Data

import com.squareup.moshi.Json

class CalendarSummaryResponse(
    @Json(name = "1148")
    val userDataSections: CalendarUserDataSections,
    @Json(name = "506") val entryImages: List<Data>,
    @Json(name = "501") val notes: List<TrackData>,
    @Json(name = "502") val milestones: List<TrackData>,
    @Json(name = "529") val doctorAppointment: List<TrackData>,
)
