/*
 * Wraps the calendar service for two reads and one delete. fetchCalendarData requests four
 * property ids for a date, parseCalendarResponse reduces the Retrofit response to a pair of body
 * or error, and buildCalendarResult groups the returned datetimes into one set per property.
 * fetchSummarySectionData passes the summary response to buildEntries. buildEntries pairs each
 * note or milestone with an image through a shared property-and-datetime key, and turns
 * appointments into formatted entries. deleteData returns a thrown exception as a RestError
 * instead of letting it escape.
 */
package com.britezo.pregnancy.ui.fragment.calendar

import android.content.Context
import android.content.res.Resources
import androidx.collection.a_2
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.data.model.TrackData
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.utils.ErrorLogger
import com.britezo.ovia.utils.IdJoiner
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.model.AddEntryData
import com.britezo.pregnancy.model.CalendarEntryData
import com.britezo.pregnancy.model.CalendarEntrySection
import com.britezo.pregnancy.model.CalendarSummaryResponse
import ke.CalendarService
import ne.CalendarDataResult
import rc.AppointmentFormatter
import retrofit2.Response
import timber.log.Timber
import java.net.MalformedURLException
import java.net.URL
import java.time.LocalDate
import java.util.Locale

class CalendarRepository(private val service: CalendarService, private val configuration: AppConfig) {

    /**
     * Property ids used both to build the request in fetchCalendarData and to route response items
     * in buildCalendarResult and buildEntries, so each id here must appear in both places.
     */
    companion object {
        private const val PROPERTY_CALENDAR_NOTES = 501
        private const val PROPERTY_CALENDAR_MILESTONES = 502
        private const val PROPERTY_DOCTOR_APPOINTMENTS = 529
        private const val PROPERTY_WATTS = 1001
    }

    /**
     * Builds a list of [CalendarEntrySection] from a [CalendarSummaryResponse] object.
     */
    private fun buildEntries(context: Context, response: CalendarSummaryResponse): Pair<List<CalendarEntrySection>, List<*>> {
        // Parse images from the response
        var images = response.getEntryImages()
        var idImageMap = a_2<String, String?>(images.size)
        for (image in images) {
            val key = String.format(Locale.US, "%d_%s", image.subtype, image.datetime)
            idImageMap.put(key, image.stringValue)
        }

        // Parse report data and add images
        var sections = ArrayList<CalendarEntrySection>()
        val sectionDataList = response.getUserDataSections()
        var entries: MutableList<CalendarEntryData>
        for (section in sectionDataList.getNotesSections()) {
            entries = ArrayList()
            // Appointment sections are built from response.doctorAppointment, not from a track
            // list; the !! throws if fromList returns null.
            if (section.id == PROPERTY_DOCTOR_APPOINTMENTS) {
                val appointments = Appointment.fromList(response.doctorAppointment)
                for (appointment in appointments!!) {
                    // Entry text is the formatted time, two spaces, then the appointment
                    // description.
                    val data = CalendarEntryData(appointment.datetime, AppointmentFormatter.formatTime(context, appointment.time, false) + "  " +
                            appointment.getDescription(context.getResources()), false)
                    data.originalValue = appointment
                    entries.add(data)
                }
            } else {
                var list: List<TrackData>
                when (section.id) {
                    PROPERTY_CALENDAR_NOTES -> {
                        list = response.getNotes()
                    }
                    PROPERTY_CALENDAR_MILESTONES -> {
                        list = response.getMilestones()
                    }
                    else -> {
                        // An unhandled section id still yields an empty section below, so every
                        // notes section reaches the output.
                        Timber.a.q("Track data section " + section.title + " with id = " + section.id + " not handled")
                        list = emptyList()
                    }
                }
                for (data in list) { // Load additional image

                    val entry = CalendarEntryData(data.datetime, data.text,
                            true)
                    entry.title = getTitleText(context.getResources(), data)
                    entry.originalValue = data
                    val key = String.format(Locale.US, "%d_%s", data.property, data
                            .datetime)
                    val imageId = idImageMap.get(key)
                    // Constructing URL only tests whether the stored value is already an absolute
                    // URL. If it is malformed, it is treated as a bare image id and placed under
                    // the current user's folder.
                    if (!imageId.isNullOrEmpty()) {
                        try {
                            URL(imageId)
                            entry.image = imageId
                        } catch (ex: MalformedURLException) {
                            entry.image = "https://s3.amazonaws.com/Britezo/user_images/" +
                                    configuration.userId + "/" + imageId
                        }
                    }
                    // Copies the resolved image, or null when none matched, back onto the
                    // TrackData kept as originalValue.
                    data.image = entry.image
                    entries.add(entry)
                }
            }
            val entrySection = CalendarEntrySection(section)
            entrySection.data = entries
            sections.add(entrySection)
        }
        // The second element holds the data section map's values as an untyped list.
        return Pair(sections, ArrayList(sectionDataList.getDataSectionMap().values))
    }

    /**
     * Parse data from a Retrofit response and return a pair
     * consisting of list of [ResponseData] and a RestError or
     * null if there is an error
     */
    private fun parseCalendarResponse(response: Response<List<ResponseData>>): Pair<List<ResponseData>?, RestError?> {
        // A body is returned only when the call succeeded and the list is non-empty; a successful
        // but null or empty body is still reported through fromUnsuccessfulResponse. Any exception
        // becomes RestError(e), so this method does not throw Exception subclasses.
        return try {
            if (response.isSuccessful) {
                val responses = response.body()
                if (responses != null && responses.isNotEmpty()) {
                    return Pair(response.body(), null)
                }
                Pair(null, RestError.fromUnsuccessfulResponse(response))
            } else {
                Pair(null, RestError.fromUnsuccessfulResponse(response))
            }
        } catch (e: Exception) {
            Timber.a.a("Exception handling calendar data response: $e")
            Pair(null, RestError(e))
        }
    }

    /**
     * Builds a [CalendarDataResult] holding the dates of each property
     * found in the parsed response
     */
    fun buildCalendarResult(parsedData: Pair<List<ResponseData>?, RestError?>): CalendarDataResult {
        // Linked sets keep first-seen order and collapse repeated dates from several items of the
        // same property.
        val watts = LinkedHashSet<String>()
        val notes = LinkedHashSet<String>()
        val milestones = LinkedHashSet<String>()
        val appointments = LinkedHashSet<String>()
        // Process the response and build up calendar data results
        val responseData = parsedData.first
        if (responseData != null) {
            for (data in responseData) {
                val property = data.property
                val dataList = data.data
                when (property) {
                    PROPERTY_WATTS -> {
                        // Watts keep the full datetime while the other properties are cut to their
                        // date part; for every known id, data must be non-null or the !! throws.
                        watts.addAll(extractDates(dataList!!, true))
                    }
                    PROPERTY_CALENDAR_NOTES -> {
                        notes.addAll(extractDates(dataList!!, false))
                    }
                    PROPERTY_CALENDAR_MILESTONES -> {
                        milestones.addAll(extractDates(dataList!!, false))
                    }
                    PROPERTY_DOCTOR_APPOINTMENTS -> {
                        appointments.addAll(extractDates(dataList!!, false))
                    }
                    else -> ErrorLogger.logUnknownProperty(property)
                }
            }
        }
        // Arguments are passed as watts, milestones, appointments, notes, an order unlike the
        // declarations above. The error from parsing is passed along unchanged, and the sets are
        // empty when parsing failed.
        return CalendarDataResult(watts, milestones, appointments, notes, parsedData.second)
    }

    /**
     * Extract string dates from a list of [Data]
     */
    private fun extractDates(list: List<Data>, includeTime: Boolean): Set<String> {
        val dates: MutableList<String> = ArrayList<String>(list.size)
        for (data in list) {
            // Without time, only the first 10 characters are kept, so a 16-character datetime
            // shrinks to its first 10; a string shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            dates.add(if (includeTime) data.datetime else data.datetime.substring(0, 10))
        }
        // Converting to a set drops duplicates before the caller merges them into its own set.
        return dates.toSet()
    }

    /**
     * Load the calendar data for a given date
     */
    suspend fun fetchCalendarData(date: LocalDate): CalendarDataResult {
        // All four ids go in a single request; adding an id here without a branch in
        // buildCalendarResult sends its items to logUnknownProperty.
        val propertyIds = IdJoiner.join(
                PROPERTY_CALENDAR_NOTES,
                PROPERTY_CALENDAR_MILESTONES,
                PROPERTY_DOCTOR_APPOINTMENTS,
                PROPERTY_WATTS
        )
        val response = service.getCalendarData(propertyIds, date)
        val parsedResponse = parseCalendarResponse(response)
        return buildCalendarResult(parsedResponse)
    }

    /**
     * Load the summary data for a given date
     */
    suspend fun fetchSummarySectionData(context: Context, date: LocalDate): Pair<List<CalendarEntrySection>, List<*>> {
        // Unlike deleteData, exceptions from the service call are not caught here and reach the
        // caller.
        val response = service.getCalendarSummary(date)
        return buildEntries(context, response)
    }

    /**
     * Returns the title text of a track data entry based on its property
     */
    private fun getTitleText(res: Resources, data: TrackData): String? {
        // Only notes and milestones get titles; buildEntries never calls this for appointment
        // sections, and any other property is logged and given a null title.
        return when (data.property) {
            PROPERTY_CALENDAR_NOTES -> {
                AddEntryData.getNote(data.type).getText(res)
            }
            PROPERTY_CALENDAR_MILESTONES -> {
                AddEntryData.getMilestone(data.type).getText(res)
            }
            else -> {
                ErrorLogger.logUnknownProperty(data.property)
                null
            }
        }
    }

    /**
     * Deletes the given item; on success the error side is null, and any exception thrown by the
     * service is returned as RestError with a null status.
     */
    suspend fun deleteData(data: Updatable): Pair<PropertiesStatus?, RestError?> {
        return try {
            Pair(service.deleteDataCoroutine(data), null)
        } catch (ex: Exception) {
            Pair(null, RestError(ex))
        }
    }
}
