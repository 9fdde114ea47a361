/*
 * Looks up MinuteClinic locations near a zip code or coordinates, loads their details and open
 * time slots, and books a place in line or an appointment through the CVS REST service, keeping
 * the booking flow's state between calls. A search geocodes the zip code, lets getClinicsFromCvs
 * fill clinicResults and return the clinic ids, then lets getClinicDetailsFromCvs attach details
 * to those same entries. The caller then sets selectedClinic, coordinates, selectedDate and
 * selectedTimeSlotIndex. getAppointmentSlots must fill timeSlotsByDate for the selected date
 * before getSelectedDateTime or scheduleAppointment can run, because both index into that cache.
 * Failed responses go through parseCvsError, and CVS status codes are sent to Analytics by
 * logCvsError.
 */
package com.dordevan.minuteclinic.datasource

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordevan.minuteclinic.ClinicTimeUtils
import com.britezo.pregnancy.R
import com.dordevan.minuteclinic.models.AppointmentSlotsResults
import com.dordevan.minuteclinic.models.ClinicData
import com.dordevan.minuteclinic.models.ClinicDetails
import com.dordevan.minuteclinic.models.ClinicResultsData
import com.dordevan.minuteclinic.models.CvsAppointmentInfo
import com.dordevan.minuteclinic.models.CvsAppointmentSlotsResults
import com.dordevan.minuteclinic.models.CvsClinicDetailsResults
import com.dordevan.minuteclinic.models.CvsClinicResults
import com.dordevan.minuteclinic.models.CvsHoldPlaceInLine
import com.dordevan.minuteclinic.models.CvsHoldPlaceInLineInfo
import com.dordevan.minuteclinic.models.CvsScheduleAppointment
import com.dordevan.minuteclinic.models.CvsScheduleAppointmentResponse
import com.dordevan.minuteclinic.models.HoldPlaceInLineResult
import com.dordevan.minuteclinic.models.PatientInfo
import com.dordevan.minuteclinic.models.ScheduleAppointmentResult
import analytics.Analytics
import app.main.AppPreferences
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.utils.DataError
import com.britezo.ovia.data.utils.DataErrors
import com.britezo.ovia.domain.extensions.formatDate
import app.util.parseIsoDate
import com.britezo.ovia.network.OviaRestService
import config.RemoteConfig
import com.britezo.ovia.utils.ExceptionReporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Response

/**
 * Data Source that is responsible for managing Clinic data
 */
class MinuteClinicDataSource(
    private val oviaRestService: OviaRestService,
    private val cvsRestService: CvsRestService,
    private val config: AppPreferences,
    private val remoteConfig: RemoteConfig,
) {
    /**
     * Replaced with a fresh instance at the start of each search, so clinics and errors from one
     * search never mix with the next; the geocode and CVS calls record their errors on it.
     */
    private var clinicResults: ClinicResultsData = ClinicResultsData()

    /**
     * Keyed by LocalDate.toString() in yyyy-MM-dd form and holding the raw slot strings from CVS;
     * an empty list means the day was fetched and has no slots, which is different from a missing
     * key.
     */
    private var timeSlotsByDate: MutableMap<String, List<String>> = mutableMapOf()

    /**
     * Slots belong to a single clinic, so choosing a different one drops every cached day.
     */
    var selectedClinic: ClinicData? = null
        set(value) {
            field = value
            timeSlotsByDate.clear()
        }

    /**
     * Changing this clears the cached time slots.
     */
    var coordinates: Pair<String, String>? = null
        set(value) {
            field = value
            timeSlotsByDate.clear()
        }

    /**
     * Filled only by loadCovidScreenerQuestions from remote config; callers outside the class can
     * read it but not set it.
     */
    var covidScreenerQuestions: List<String> = emptyList()
        private set

    /**
     * Defaults to today; its toString() is both the cache key and the visitDate sent to CVS.
     */
    var selectedDate: LocalDate = LocalDate.now()

    /**
     * -1 means no slot chosen; getSelectedDateTime and scheduleAppointment use it as an index into
     * the cached list for selectedDate, so it must be a valid index before either runs.
     */
    var selectedTimeSlotIndex = -1

    var zipCode = ""

    /**
     * Geocodes the zip code with the user's country code and returns the first match as string
     * latitude and longitude; on an empty result or an unsuccessful response it records an error
     * on clinicResults and returns null, which getClinicsWithZipCode treats as a stop.
     */
    private suspend fun getLatitudeAndLongitude(zipCodeInput: String): Pair<String, String>? {
        val result = oviaRestService.getLatitudeAndLongitude(zipCodeInput, config.userCountryCode).await()
        if (result.isSuccessful) {
            val body = result.body()
            val geoLocations = body?.latLong
            if (!geoLocations.isNullOrEmpty()) {
                // Only the first location is used when several match.
                return Pair(geoLocations[0].latitude.toString(), geoLocations[0].longitude.toString())
            } else {
                clinicResults.setError(DataErrors.fromMessage("Location error"))
            }
        } else {
            clinicResults.setError(RestError.fromUnsuccessfulResponse(result))
        }
        return null
    }

    /**
     * Loads the COVID screener questions from remote config.
     */
    fun loadCovidScreenerQuestions() {
        val questionJson = remoteConfig.getCovidScreenerQuestions()
        timber.log.Timber.tag("OVIA_FIREBASE").d("Covid screener questions: [$questionJson]")

        // A blank config value yields no questions rather than a parse attempt.
        if (questionJson.isEmpty()) {
            covidScreenerQuestions = emptyList()
        } else {
            /**
             * Questions json is an array of strings, so parse using a Gson string list type token
             */
            covidScreenerQuestions = try {
                Gson().fromJson(questionJson, object : TypeToken<List<String>>() {}.type)
            } catch (e: Exception) {
                // On malformed JSON the method returns before assignment, so
                // covidScreenerQuestions keeps whatever it held before.
                return
            }
        }
    }

    /**
     * Returns the times available on the selected date at the selected clinic. Time slots are cached per date, and
     * the following day is fetched together with the requested one.
     */
    internal suspend fun getAppointmentSlots(): AppointmentSlotsResults {
        // Copies the mutable properties into locals so the null check below smart-casts and cannot
        // be undone by a concurrent setter.
        val clinic = selectedClinic
        val coordinates = coordinates
        if (clinic == null || coordinates == null) {
            return AppointmentSlotsResults(null, DataErrors.fromStringRes(R.string.appointmentSlotsError))
        }
        requireNotNull(clinic)
        requireNotNull(coordinates)
        val requestDate = selectedDate.toString()
        var errorMessage: DataError? = null
        // A cached day, even an empty one, skips the network entirely.
        if (!timeSlotsByDate.containsKey(requestDate)) {
            // One request covers two days: asking for day D fetches D and D+1, so moving to D+1
            // next is served from the cache.
            val endDate = requestDate.parseIsoDate().plusDays(1).toString()
            var cvsResponseStatus: String? = null
            var result: Response<CvsAppointmentSlotsResults>? = null
            try {
                result = cvsRestService.getAppointmentSlots(clinic.id, coordinates.first, requestDate, endDate).await()
                if (!result.isSuccessful) {
                    // An unsuccessful response is only logged (returnDisplayMessage is false);
                    // nothing is cached, so the lookup below reports appointmentSlotsError.
                    parseCvsError(result, "availableTimeslotsResponse", "timeSlots", false)
                } else {
                    val body = result.body()!!
                    val appointmentSlots = body.availableTimeSlotsResponse
                    cvsResponseStatus = appointmentSlots.header.statusCode
                    // Both days are stored even when CVS returns no entry for them, so a missing
                    // day becomes an empty list and is not requested again.
                    timeSlotsByDate[requestDate] = appointmentSlots.details.firstOrNull {
                        it.visitDate == requestDate
                    }?.timeSlots ?: emptyList()
                    timeSlotsByDate[endDate] = appointmentSlots.details.firstOrNull {
                        it.visitDate == endDate
                    }?.timeSlots ?: emptyList()
                    // A non-"0000" status is logged, but the slots already stored stay cached and
                    // are still returned.
                    if (cvsResponseStatus != "0000") {
                        logCvsError("timeSlots", result.code(), cvsResponseStatus)
                    }
                }
            } catch (e: Exception) {
                // If a response arrived but the status was never read (for example, a null body),
                // its error body is parsed for logging; if the status was read, it is logged; if
                // no response arrived at all, the exception itself is reported.
                if (result != null) {
                    if (cvsResponseStatus == null) {
                        parseCvsError(result, "availableTimeslotsResponse", "timeSlots", false)
                    } else if (cvsResponseStatus != "0000") {
                        logCvsError("timeSlots", result.code(), cvsResponseStatus)
                    }
                } else {
                    ExceptionReporter.report(e)
                }
            }
        }

        // The key is missing only when the fetch failed, which produces the error and null slots;
        // a cached empty list returns an empty result with no error.
        val timeSlots = if (timeSlotsByDate.containsKey(requestDate)) {
            timeSlotsByDate[requestDate]
        } else {
            errorMessage = DataErrors.fromStringRes(R.string.appointmentSlotsError)
            null
        }

        // Each raw slot is parsed against selectedDate and then formatted; mapNotNull drops any
        // slot the formatter returns null for.
        return AppointmentSlotsResults(
            timeSlots?.mapNotNull { ClinicTimeUtils.formatTimeSlot(ClinicTimeUtils.parseTimeSlot(it, selectedDate)) },
            errorMessage,
        )
    }

    /**
     * Loads the CVS clinics near the given latitude and longitude into clinicResults.
     */
    internal suspend fun getClinicsWithLatLong(lat: String, long: String) {
        // Any exception from the lookup is caught here and no error is set on clinicResults.
        clinicResults = ClinicResultsData()
        try {
            val clinicsList = getClinicsFromCvs(lat, long)
            if (clinicsList.isNotEmpty()) {
                // Details are requested only when at least one clinic id came back.
                getClinicDetailsFromCvs(clinicsList)
            }
        } catch (e: Exception) { }
    }

    /**
     * Looks up the latitude and longitude of the entered zip code, then loads the clinics near it.
     */
    internal suspend fun getClinicsWithZipCode(zip: String) {
        clinicResults = ClinicResultsData()
        try {
            // A null result means geocoding failed and has already set the error.
            val latAndLong = getLatitudeAndLongitude(zip) ?: return
            val clinicsList = getClinicsFromCvs(latAndLong.first, latAndLong.second)
            if (clinicsList.isNotEmpty()) {
                getClinicDetailsFromCvs(clinicsList)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates; every other
            // exception becomes a generic error on clinicResults.
            throw e
        } catch (e: Exception) {
            clinicResults.setError(DataErrors.fromMessage("Error"))
        }
    }

    /**
     * Returns the clinicResults which may have a list of clinics and/or clinic details information.
     */
    fun getClinicResults() = clinicResults

    /**
     * Returns null when no slots are cached for selectedDate; a selectedTimeSlotIndex outside the
     * cached list throws instead.
     */
    fun getSelectedDateTime(): ZonedDateTime? {
        return timeSlotsByDate[selectedDate.toString()]?.let { timeSlots ->
            ClinicTimeUtils.parseTimeSlot(timeSlots[selectedTimeSlotIndex], selectedDate)
        }
    }

    /**
     * Makes a request to hold the user's place in line at the selected clinic. Returns the confirmation code and the
     * approximate visit time, or an error.
     */
    internal suspend fun holdPlaceInLine(patientInfo: PatientInfo): HoldPlaceInLineResult {
        // Throws IllegalArgumentException if no clinic or coordinates are set.
        val clinic = requireNotNull(selectedClinic)
        val coordinates = requireNotNull(coordinates)
        val patientInfoRequest = CvsHoldPlaceInLine(
            patientInfo = CvsHoldPlaceInLineInfo(
                clinicID = clinic.id,
                address = clinic.address?.street,
                city = clinic.address?.city,
                state = clinic.address?.state,
                zipCode = clinic.address?.zip,
                firstName = patientInfo.firstName,
                lastName = patientInfo.lastName,
                dob = patientInfo.dateOfBirth.formatDate("MM/dd/yyyy").toString(),
                phone = coordinates.first,
                gender = patientInfo.sex,
                emailAddress = patientInfo.email,
                cellPhoneNumber = patientInfo.phone,
                postalCode = patientInfo.zipCode,
                timeZoneCode = clinic.details?.timeZone,
                latitude = clinic.lat,
                longitude = clinic.long,
                cellPhoneFlag = (if (patientInfo.isMobile) "Y" else "N"),
                smsFlag = "Y",
                smsTermsFlag = (if (patientInfo.consentedToTexts) "Y" else "N"),
                expiresInMin = "30",
                visitDate = selectedDate.toString(),
            ),
        )
        val result = cvsRestService.holdPlaceInLine(patientInfoRequest).await()
        // On success, any field missing from the nested body comes back as null; on failure, no
        // errorSource is passed, so the error is turned into a display message but not sent to
        // Analytics.
        return if (result.isSuccessful) {
            val body = result.body()
            val response = body?.holdMyPlaceInLineResponse?.details?.holdMyPlaceInLine
            HoldPlaceInLineResult(response?.confirmationCode, response?.approximateVisitDateTime, null)
        } else {
            HoldPlaceInLineResult(null, null, parseCvsError(result, "holdMyPlaceInLineResponse"))
        }
    }

    /**
     * Makes a request to schedule an appointment for the user at the selected clinic and time slot.
     */
    internal suspend fun scheduleAppointment(patientInfo: PatientInfo): ScheduleAppointmentResult {
        // Tracks how far the call got, so the catch block can choose between parsing the error
        // body and logging the status.
        var errorStatus: String? = null
        val clinic = requireNotNull(selectedClinic)
        val coordinates = requireNotNull(coordinates)
        // Requires slots cached for selectedDate and a valid index; otherwise this throws before
        // any request is sent.
        val selectedTime = requireNotNull(getSelectedDateTime())
        val selectedSlot = timeSlotsByDate[selectedDate.toString()]?.get(selectedTimeSlotIndex)
        val scheduleAppointmentObject = CvsScheduleAppointment(
            patientInfo = CvsAppointmentInfo(
                clinicID = clinic.id,
                address = clinic.address?.street,
                city = clinic.address?.city,
                state = clinic.address?.state,
                zipCode = clinic.address?.zip,
                tntType = (selectedTimeSlotIndex + 1).toString(),
                firstName = patientInfo.firstName,
                lastName = patientInfo.lastName,
                dob = patientInfo.dateOfBirth.formatDate("MM/dd/yyyy").toString(),
                phone = coordinates.first,
                visitDate = selectedTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                gender = patientInfo.sex,
                emailAddress = patientInfo.email,
                cellPhoneNumber = patientInfo.phone,
                postalCode = patientInfo.zipCode,
                timeZoneCode = clinic.details?.timeZone,
                timeSlot = selectedSlot,
                cellPhoneFlag = (if (patientInfo.isMobile) "Y" else "N"),
                smsTermsFlag = (if (patientInfo.consentedToTexts) "Y" else "N"),
                expiresInMin = "30",
            ),
        )
        var result: Response<CvsScheduleAppointmentResponse>? = null
        try {
            result = cvsRestService.scheduleAppointment(scheduleAppointmentObject).await()
            if (!result.isSuccessful) {
                // A failed response returns the parsed display message and logs the CVS code under
                // scheduleAppointments.
                return ScheduleAppointmentResult(
                    null,
                    parseCvsError(result, "appointmentResponse", "scheduleAppointments"),
                )
            }
            val body = result.body()!!
            errorStatus = body.appointmentResponse.header.statusCode
            // A non-"0000" status is logged, yet the confirmation code is still read from the
            // body.
            if (errorStatus != "0000") {
                logCvsError("scheduleAppointments", result.code(), errorStatus)
            }
            return ScheduleAppointmentResult(body.details.appointment.confirmationCode, null)
        } catch (e: Exception) {
            if (result != null) {
                if (errorStatus == null) {
                    parseCvsError(result, "appointmentResponse", "scheduleAppointments", false)
                } else if (errorStatus != "0000") {
                    logCvsError("scheduleAppointments", result.code(), errorStatus)
                }
            } else {
                ExceptionReporter.report(e)
            }
        }
        // Reached only after an exception: both the confirmation code and the error are null.
        return ScheduleAppointmentResult(null, null)
    }

    /**
     * Makes a request to get detailed clinic information like wait time, services offered and temporary hours given
     * a list of clinic id codes in the CVS format.
     */
    private suspend fun getClinicDetailsFromCvs(clinicIds: List<String>) {
        var cvsResponseStatus: String? = null
        var result: Response<CvsClinicDetailsResults>? = null
        try {
            // Ids equal to "0" are dropped and the rest are joined with commas, so ["12","0","34"]
            // is sent as "12,34".
            result = cvsRestService.getClinicDetails(clinicIds.filter { it != "0" }.joinToString(",")).await()
            // For an unsuccessful response body() is null, so this !! throws, and the last catch
            // branch records the parsed error.
            val body = result.body()!!
            val locatorResponse = body.locatorResponse!!
            cvsResponseStatus = locatorResponse.header!!.statusCode
            if (!result.isSuccessful) {
                clinicResults.setError(parseCvsError(result, "locatorResponse", "details"))
                return
            }
            // Details are matched to the clinics already in clinicResults by id; ids with no
            // matching clinic are ignored.
            for (clinicInfo in locatorResponse.listOfClinics!!.clinicList!!.clinicInfo!!) {
                val id = clinicInfo.clinicId
                if (id != null) {
                    clinicResults.clinics.find { it.id == id }?.let {
                        it.setDetails(
                            ClinicDetails(
                                serviceOfferedStatus = clinicInfo.dynamicInfo?.visitTodayStatus.equals("Y"),
                                visitTodayStatus = clinicInfo.dynamicInfo?.visitTodayStatus.equals("Y"),
                                visitAnotherDayStatus = clinicInfo.dynamicInfo?.visitAnotherDayStatus.equals("Y"),
                                statusMessage = clinicInfo.dynamicInfo?.minuteClinicTempHours?.map { tempHours -> tempHours.exceptionMessage ?: "" },
                                walkinWaitTime = clinicInfo.dynamicInfo?.walkInWaitTime,
                                servicesOffered = clinicInfo.dynamicInfo?.servicesOffered ?: mapOf(),
                                hours = clinicInfo.dynamicInfo?.minuteClinicTempHours ?: listOf(),
                                timeZone = clinicInfo.timeZone,
                            ),
                        )
                    }
                }
            }
            if (cvsResponseStatus != "0000") {
                logCvsError("details", result.code(), cvsResponseStatus)
            }
        } catch (e: Exception) {
            // No response means a network or request failure, which is reported; a read status
            // other than "0000" is logged and shown; a response without a read status gets its
            // error body parsed and shown.
            if (result == null) {
                ExceptionReporter.report(e)
            } else if (cvsResponseStatus != null) {
                if (cvsResponseStatus != "0000") {
                    logCvsError("details", result.code(), cvsResponseStatus)
                    clinicResults.setError(parseCvsError(result, "locatorResponse"))
                }
            } else {
                clinicResults.setError(parseCvsError(result, "locatorResponse", "details"))
            }
        }
    }

    /**
     * Gets the basic details of the locations closest to the coordinates provided. This data is stored in
     * clinicResults and the ids of the clinics found are returned, so supplemental details can be added later.
     */
    private suspend fun getClinicsFromCvs(lat: String, long: String): List<String> {
        // Ids are returned even on failure, including any collected before an exception, so the
        // caller can still request details for them.
        var cvsResponseStatus: String? = null
        val clinicIds = arrayListOf<String>()
        var result: Response<CvsClinicResults>? = null
        try {
            result = cvsRestService.getClinics(lat, long).await()
            if (!result.isSuccessful) {
                clinicResults.setError(parseCvsError(result, "locatorResponse", "list"))
                return clinicIds
            }
            val body = result.body()
            val locatorResponse = body!!.locatorResponse!!
            cvsResponseStatus = locatorResponse.header!!.statusCode!!

            for (clinic in locatorResponse.listOfClinics!!.clinicList!!.clinicInfo!!) {
                // A clinic without an id throws here; clinics added before it stay in
                // clinicResults and their ids are still returned.
                val id = clinic.clinicId!!
                clinicIds.add(id)
                clinicResults.clinics.add(
                    ClinicData(
                        id,
                        clinic.staticInfo!!.address,
                        clinic.staticInfo.geographicLat,
                        clinic.staticInfo.geographicLong,
                        clinic.staticInfo.distance ?: "-1",
                        clinic.staticInfo.clinicHours ?: listOf(),
                        clinic.staticInfo.clinicPhone,
                    ),
                )
            }
            if (cvsResponseStatus != "0000") {
                logCvsError("locatorResponse", result.code(), cvsResponseStatus)
            }
            return clinicIds
        } catch (e: Exception) {
            if (result != null) {
                if (cvsResponseStatus == null) {
                    // Only logged here: the display error was not set because the exception
                    // occurred after the success check.
                    parseCvsError(result, "locatorResponse", "list", false)
                } else if (cvsResponseStatus != "0000") {
                    logCvsError("list", result.code(), cvsResponseStatus)
                }
            } else {
                ExceptionReporter.report(e)
            }
        }
        return clinicIds
    }

    /**
     * CVS error responses are wrapped in an object named after the response, and only some carry error information,
     * either directly or under a nested 'header' object. This method builds a display message from it and logs the
     * CVS error code when an error source is given.
     */
    private suspend fun parseCvsError(
        response: Response<*>,
        jsonErrorKey: String,
        errorSource: String? = null,
        returnDisplayMessage: Boolean = true,
    ): DataError? {
        // Runs on Dispatchers.IO because errorBody().string() reads the response stream.
        return withContext(Dispatchers.IO) {
            var errorCode: String? = null
            var message = "Error"
            val json = response.errorBody()?.string()
            // A null or malformed error body becomes an empty JSONObject, so the lookup below
            // finds nothing and the message stays "Error".
            val rootErrorJson = try {
                JSONObject(json)
            } catch (e: Exception) {
                JSONObject()
            }
            // Looks first under jsonErrorKey, then at the root:
            // {"locatorResponse":{"header":{"statusTitle":...}}} uses the header,
            // {"locatorResponse":{"statusTitle":...}} uses the wrapper itself, and
            // {"statusTitle":...} uses the root.
            val errorJson = if (rootErrorJson.has(jsonErrorKey)) {
                val topJson = rootErrorJson.get(jsonErrorKey) as JSONObject
                if (topJson.has("statusTitle")) {
                    topJson
                } else {
                    if (topJson.has("header")) {
                        topJson.get("header") as JSONObject?
                    } else {
                        null
                    }
                }
            } else if (rootErrorJson.has("statusTitle")) {
                rootErrorJson
            } else {
                null
            }
            if (errorJson != null) {
                // Builds a message of the form "title: description"; statusTitle,
                // statusDescription and statusCode are all read with get, which throws
                // JSONException if any is absent.
                message = "${errorJson.get("statusTitle")}: ${errorJson.get("statusDescription")}"
                errorCode = errorJson.get("statusCode").toString()
            }
            // The Analytics event is sent only when the caller named a source and a code was
            // found.
            if (errorSource != null && errorCode != null) {
                logCvsError(errorSource, response.code(), errorCode)
            }
            // Callers that only want logging pass false and receive null.
            if (returnDisplayMessage) DataErrors.fromMessage(message) else null
        }
    }

    /**
     * Sends a CVSAPIError event; a null HTTP code is interpolated as the text "null", and a null
     * CVS code is sent as an empty string.
     */
    private fun logCvsError(source: String, httpStatusCode: Int?, cvsErrorCode: String?) {
        val attributes: Map<String, String?> = mapOf(
            "api" to source,
            "httpStatusCode" to "$httpStatusCode",
            "cvsErrorCode" to cvsErrorCode,
        )
        Analytics.logEventWithParams("CVSAPIError", attributes.mapValues { it.value.orEmpty() })
    }
}
