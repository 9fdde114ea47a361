package com.dordevan.minuteclinic.models

import com.britezo.ovia.data.utils.DataError

/** The times open on the selected date (formatted for display), or why they could not be had. */
data class AppointmentSlotsResults(val appointmentSlots: List<String>?, val error: DataError?)

/** The answer to holding a place in line. */
data class HoldPlaceInLineResult(
    val confirmationCode: String?,
    val approxAppointmentTime: String?,
    val error: DataError?,
)

/** The answer to scheduling an appointment. */
data class ScheduleAppointmentResult(val confirmationCode: String?, val error: DataError?)
