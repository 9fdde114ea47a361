/*
 * Stand-in server (stubs/server), part "health", clinic visits (com.dordevan.minuteclinic): the
 * ZIP code lookup and the clinic service, with the clinics, their open times and the visits
 * booked kept while the server runs (a test adds clinics with addClinic):
 *   GET  geolocation?zip_code&country_code   -> {"lat_long": [{latitude, longitude}]} of the clinics'
 *                                               ZIP codes (empty list for an unknown one)
 *   GET  cvs/clinics?latitude&longitude      -> {"locatorResponse": {header, listOfClinics: {clinicList:
 *                                               {clinicInfo: [{clinicId, staticInfo: {address, geographicLat,
 *                                               geographicLong, distance, clinicHours, clinicPhone}}]}}}},
 *                                               the clinics within 25 miles, nearest first
 *   GET  cvs/clinics/details?clinicIds=a,b   -> the same wrapper with {clinicId, timeZone, dynamicInfo:
 *                                               {visitTodayStatus, visitAnotherDayStatus, walkInWaitTime,
 *                                               servicesOffered {id: name}, minuteClinicTempHours}}
 *   GET  cvs/timeslots?clinicId&reasonId&startDate&endDate
 *                                            -> {"availableTimeslotsResponse": {header, details: [{visitDate,
 *                                               timeSlots: ["HH:mm"]}]}}, the times not booked yet
 *   POST cvs/holdplaceinline {patientInfo}   -> {"holdMyPlaceInLineResponse": {header, details:
 *                                               {holdMyPlaceInLine: {confirmationCode, approximateVisitDateTime}}}}
 *   POST cvs/appointments {patientInfo}      -> {"appointmentResponse": {header}, "details": {appointment:
 *                                               {confirmationCode}}}; the slot (patientInfo.timeSlot on the
 *                                               date of visitDate) is booked
 * The app sends the reason for the visit (a servicesOffered id) as patientInfo.phone; a visit keeps it
 * as its reason.
 * Refusals are 400 with {<wrapper>: {"header": {statusCode, statusTitle, statusDescription}}}.
 * It is a RouteFile (see RouteFile.kt).
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import kotlin.math.cos
import kotlin.math.sqrt

class ClinicRoutes : RouteFile {

    class Clinic(
        val id: String,
        val street: String,
        val city: String,
        val state: String,
        val zip: String,
        val latitude: Double,
        val longitude: Double,
        val phone: String,
        /** Whether a place in line can be held today. */
        val walkInToday: Boolean,
        val waitMinutes: Int,
        val services: Map<String, String>,
        /** The times of day ("HH:mm") the clinic sees patients, every day. */
        val dailySlots: List<String>,
    )

    /** A booked visit: a scheduled appointment (slot set) or a place held in line. */
    class Visit(
        val confirmationCode: String,
        val clinicId: String,
        val date: String,
        val slot: String?,
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val reason: String?,
    )

    val clinics = mutableListOf(
        Clinic("2101", "10 Main St", "Springfield", "IL", "62701", 39.8017, -89.6437, "2175550101", true, 15,
            linkedMapOf("30" to "Women's services", "1" to "Flu shot"), listOf("09:00", "09:30", "10:00", "14:00")),
        Clinic("2102", "200 Oak Ave", "Springfield", "IL", "62704", 39.7720, -89.6810, "2175550102", false, 0,
            linkedMapOf("1" to "Flu shot", "5" to "Minor illness"), listOf("11:00", "15:30")),
    )

    val visits = mutableListOf<Visit>()

    private var nextCode = 1000

    fun addClinic(clinic: Clinic) {
        clinics.add(clinic)
    }

    override fun route(call: StubCall): Pair<Int, String>? {
        val s = call.segments
        return when {
            call.method == "GET" && s == listOf("geolocation") -> geolocation(call)
            s.firstOrNull() != "cvs" -> null
            call.method == "GET" && s == listOf("cvs", "clinics") -> nearClinics(call)
            call.method == "GET" && s == listOf("cvs", "clinics", "details") -> details(call)
            call.method == "GET" && s == listOf("cvs", "timeslots") -> timeSlots(call)
            call.method == "POST" && s == listOf("cvs", "holdplaceinline") -> holdPlace(call)
            call.method == "POST" && s == listOf("cvs", "appointments") -> schedule(call)
            else -> null
        }
    }

    private fun geolocation(call: StubCall): Pair<Int, String> {
        val zip = call.query["zip_code"].orEmpty()
        val found = clinics.filter { it.zip == zip }
        val places = if (found.isEmpty()) emptyList() else listOf(
            mapOf("latitude" to found.map { it.latitude }.average(), "longitude" to found.map { it.longitude }.average())
        )
        return call.ok(mapOf("lat_long" to places))
    }

    private fun miles(clinic: Clinic, lat: Double, long: Double): Double {
        val dLat = (clinic.latitude - lat) * 69.0
        val dLong = (clinic.longitude - long) * 69.0 * cos(Math.toRadians(lat))
        return sqrt(dLat * dLat + dLong * dLong)
    }

    private fun nearClinics(call: StubCall): Pair<Int, String> {
        val lat = call.query["latitude"]?.toDoubleOrNull()
        val long = call.query["longitude"]?.toDoubleOrNull()
        if (lat == null || long == null) return refuse(call, "locatorResponse", "1001", "Location needed")
        val near = clinics.map { it to miles(it, lat, long) }.filter { it.second <= 25.0 }.sortedBy { it.second }
        return call.ok(locator(near.map { (clinic, distance) ->
            mapOf(
                "clinicId" to clinic.id,
                "staticInfo" to mapOf(
                    "address" to mapOf("street" to clinic.street, "city" to clinic.city, "state" to clinic.state, "zip" to clinic.zip),
                    "geographicLat" to clinic.latitude.toString(),
                    "geographicLong" to clinic.longitude.toString(),
                    "distance" to String.format("%.1f", distance),
                    "clinicHours" to listOf(mapOf("day" to "Mon-Sun", "hours" to "${clinic.dailySlots.first()} - ${clinic.dailySlots.last()}")),
                    "clinicPhone" to clinic.phone,
                ),
            )
        }))
    }

    private fun details(call: StubCall): Pair<Int, String> {
        val ids = call.query["clinicIds"].orEmpty().split(',').filter { it.isNotEmpty() }
        return call.ok(locator(clinics.filter { it.id in ids }.map { clinic ->
            mapOf(
                "clinicId" to clinic.id,
                "timeZone" to "America/Chicago",
                "dynamicInfo" to mapOf(
                    "visitTodayStatus" to if (clinic.walkInToday) "Y" else "N",
                    "visitAnotherDayStatus" to "Y",
                    "walkInWaitTime" to if (clinic.walkInToday) "${clinic.waitMinutes} min" else null,
                    "servicesOffered" to clinic.services,
                    "minuteClinicTempHours" to emptyList<Any>(),
                ),
            )
        }))
    }

    private fun timeSlots(call: StubCall): Pair<Int, String> {
        val clinic = clinics.find { it.id == call.query["clinicId"] }
            ?: return refuse(call, "availableTimeslotsResponse", "2001", "Unknown clinic")
        val start = call.query["startDate"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        val end = call.query["endDate"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (start == null || end == null || end.isBefore(start)) {
            return refuse(call, "availableTimeslotsResponse", "2002", "Invalid dates")
        }
        val days = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.map { date ->
            val booked = visits.filter { it.clinicId == clinic.id && it.date == date.toString() }.mapNotNull { it.slot }
            mapOf("visitDate" to date.toString(), "timeSlots" to clinic.dailySlots - booked.toSet())
        }.toList()
        return call.ok(mapOf("availableTimeslotsResponse" to mapOf("header" to header(), "details" to days)))
    }

    @Suppress("UNCHECKED_CAST")
    private fun patientInfo(call: StubCall) = call.jsonBody()["patientInfo"] as? Map<String, Any?> ?: emptyMap()

    private fun holdPlace(call: StubCall): Pair<Int, String> {
        val info = patientInfo(call)
        val clinic = clinics.find { it.id == info["clinicID"] }
            ?: return refuse(call, "holdMyPlaceInLineResponse", "3001", "Unknown clinic")
        if (!clinic.walkInToday) return refuse(call, "holdMyPlaceInLineResponse", "3002", "No walk-in visits today")
        val waiting = visits.count { it.clinicId == clinic.id && it.slot == null && it.date == LocalDate.now().toString() }
        val visit = book(clinic, LocalDate.now().toString(), null, info)
        val approximate = OffsetDateTime.now().plusMinutes((clinic.waitMinutes * (waiting + 1)).toLong()).withNano(0).toString()
        return call.ok(mapOf("holdMyPlaceInLineResponse" to mapOf(
            "header" to header(),
            "details" to mapOf("holdMyPlaceInLine" to mapOf(
                "confirmationCode" to visit.confirmationCode, "approximateVisitDateTime" to approximate)),
        )))
    }

    private fun schedule(call: StubCall): Pair<Int, String> {
        val info = patientInfo(call)
        val clinic = clinics.find { it.id == info["clinicID"] }
            ?: return refuse(call, "appointmentResponse", "4001", "Unknown clinic")
        val date = (info["visitDate"] as? String)?.let { runCatching { OffsetDateTime.parse(it).toLocalDate() }.getOrNull() }
            ?: return refuse(call, "appointmentResponse", "4002", "Invalid visit date")
        val slot = info["timeSlot"] as? String
        if (slot == null || slot !in clinic.dailySlots || runCatching { LocalTime.parse(slot) }.isFailure) {
            return refuse(call, "appointmentResponse", "4003", "Invalid time slot")
        }
        if (visits.any { it.clinicId == clinic.id && it.date == date.toString() && it.slot == slot }) {
            return refuse(call, "appointmentResponse", "4004", "Time slot taken")
        }
        val visit = book(clinic, date.toString(), slot, info)
        return call.ok(mapOf(
            "appointmentResponse" to mapOf("header" to header()),
            "details" to mapOf("appointment" to mapOf("confirmationCode" to visit.confirmationCode)),
        ))
    }

    private fun book(clinic: Clinic, date: String, slot: String?, info: Map<String, Any?>): Visit {
        val visit = Visit("MC${nextCode++}", clinic.id, date, slot, info["firstName"] as? String,
            info["lastName"] as? String, info["emailAddress"] as? String, info["phone"] as? String)
        visits.add(visit)
        return visit
    }

    private fun header() = mapOf("statusCode" to "0000", "statusTitle" to "Success", "statusDescription" to "Success")

    private fun locator(clinicInfo: List<Map<String, Any?>>) = mapOf(
        "locatorResponse" to mapOf("header" to header(), "listOfClinics" to mapOf("clinicList" to mapOf("clinicInfo" to clinicInfo)))
    )

    private fun refuse(call: StubCall, wrapper: String, code: String, title: String): Pair<Int, String> =
        400 to StubCall.JSON.toJson(mapOf(wrapper to mapOf("header" to mapOf(
            "statusCode" to code, "statusTitle" to title, "statusDescription" to title))))
}
