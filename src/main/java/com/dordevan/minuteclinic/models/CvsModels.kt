/*
 * Moshi shapes for the clinic service's search, details, time-slot, hold and schedule calls.
 * Answers nest single-field wrappers that a reader walks down one level at a time, checking each
 * CvsHeader on the way. Most fields are nullable with null or empty defaults, but the slot and
 * schedule answers declare some fields non-null with no default. Requests send every patient value
 * as a nullable String.
 */
package com.dordevan.minuteclinic.models

import com.squareup.moshi.Json

/*
 * The clinic service's requests and answers (written for the build from what
 * MinuteClinicDataSource reads and sends). Every answer is wrapped in an object named after it
 * with a header that carries the service's status ("0000" is success).
 */

data class CvsHeader(val statusCode: String? = null, val statusTitle: String? = null, val statusDescription: String? = null)

/**
 * Search and details answers share one shape, so both are read through CvsLocatorResponse: its
 * header, then listOfClinics.clinicList.clinicInfo.
 */
data class CvsClinicResults(val locatorResponse: CvsLocatorResponse? = null)

data class CvsClinicDetailsResults(val locatorResponse: CvsLocatorResponse? = null)

data class CvsLocatorResponse(val header: CvsHeader? = null, val listOfClinics: CvsListOfClinics? = null)

data class CvsListOfClinics(val clinicList: CvsClinicList? = null)

data class CvsClinicList(val clinicInfo: List<CvsClinicInfo>? = null)

data class CvsClinicInfo(
    val clinicId: String? = null,
    val staticInfo: CvsStaticInfo? = null,
    val dynamicInfo: CvsDynamicInfo? = null,
    val timeZone: String? = null,
)

/**
 * Coordinates and distance arrive as Strings, so any arithmetic on them needs parsing first.
 */
data class CvsStaticInfo(
    val address: ClinicAddress? = null,
    val geographicLat: String? = null,
    val geographicLong: String? = null,
    val distance: String? = null,
    val clinicHours: List<ClinicHour>? = null,
    val clinicPhone: String? = null,
)

data class CvsDynamicInfo(
    val visitTodayStatus: String? = null,
    val visitAnotherDayStatus: String? = null,
    val walkInWaitTime: String? = null,
    val servicesOffered: Map<String, String>? = null,
    val minuteClinicTempHours: List<ClinicHour>? = null,
)

/**
 * The JSON key is availableTimeslotsResponse, with a lower-case s, and the annotation maps it to
 * the camel-case property, so a rename must keep the annotation.
 */
data class CvsAppointmentSlotsResults(
    @Json(name = "availableTimeslotsResponse") val availableTimeSlotsResponse: CvsAvailableTimeSlots,
)

/**
 * header has no default, unlike most fields in this file; details falls back to an empty list, so
 * a reader can loop over it without a null check.
 */
data class CvsAvailableTimeSlots(val header: CvsHeader, val details: List<CvsVisitDay> = emptyList())

/** One date's open times, e.g. "2026-12-16" with ["09:00", "09:15"] (clinic local time). */
data class CvsVisitDay(val visitDate: String, val timeSlots: List<String> = emptyList())

data class CvsHoldPlaceInLine(val patientInfo: CvsHoldPlaceInLineInfo)

/**
 * Flags, coordinates and expiresInMin are Strings like the rest. Moshi leaves null properties out
 * when writing unless it is set to serialize nulls, so an unset field is missing from the body.
 */
data class CvsHoldPlaceInLineInfo(
    val clinicID: String?,
    val address: String?,
    val city: String?,
    val state: String?,
    val zipCode: String?,
    val firstName: String?,
    val lastName: String?,
    val dob: String?,
    val phone: String?,
    val gender: String?,
    val emailAddress: String?,
    val cellPhoneNumber: String?,
    val postalCode: String?,
    val timeZoneCode: String?,
    val latitude: String?,
    val longitude: String?,
    val cellPhoneFlag: String?,
    val smsFlag: String?,
    val smsTermsFlag: String?,
    val expiresInMin: String?,
    val visitDate: String?,
)

/**
 * The hold answer nests three deep: holdMyPlaceInLineResponse, then header and details, then
 * holdMyPlaceInLine with the confirmation code and approximate time.
 */
data class CvsHoldPlaceInLineResponse(val holdMyPlaceInLineResponse: CvsHoldResponse? = null)

data class CvsHoldResponse(val header: CvsHeader? = null, val details: CvsHoldDetails? = null)

data class CvsHoldDetails(val holdMyPlaceInLine: CvsHold? = null)

data class CvsHold(val confirmationCode: String? = null, val approximateVisitDateTime: String? = null)

data class CvsScheduleAppointment(val patientInfo: CvsAppointmentInfo)

/**
 * Compared with the hold request, this adds tntType and timeSlot and has no latitude, longitude or
 * smsFlag.
 */
data class CvsAppointmentInfo(
    val clinicID: String?,
    val address: String?,
    val city: String?,
    val state: String?,
    val zipCode: String?,
    val tntType: String?,
    val firstName: String?,
    val lastName: String?,
    val dob: String?,
    val phone: String?,
    val visitDate: String?,
    val gender: String?,
    val emailAddress: String?,
    val cellPhoneNumber: String?,
    val postalCode: String?,
    val timeZoneCode: String?,
    val timeSlot: String?,
    val cellPhoneFlag: String?,
    val smsTermsFlag: String?,
    val expiresInMin: String?,
)

/**
 * Here details sits beside appointmentResponse, not inside it, and both are non-null with no
 * defaults. The header is read from appointmentResponse and the code from details.appointment.
 */
data class CvsScheduleAppointmentResponse(
    val appointmentResponse: CvsAppointmentResponse,
    val details: CvsAppointmentDetails,
)

data class CvsAppointmentResponse(val header: CvsHeader)

data class CvsAppointmentDetails(val appointment: CvsAppointment)

data class CvsAppointment(val confirmationCode: String? = null)
