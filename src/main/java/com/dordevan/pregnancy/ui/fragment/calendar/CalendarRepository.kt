/*
 * Loads calendar data from a REST service and reshapes it for display, either as per-category sets
 * of date keys or as per-day entry sections. fetchCalendarData sends the raw response through
 * parseCalendarResponse, which wraps the body or a RestError in a Pair. buildCalendarDataResult
 * then sorts the records by property id into four sets. fetchSummarySectionData hands the summary
 * response to buildCalendarEntries, which joins notes, milestones and appointments with their
 * image links and uses getTrackDataTitle for labels. Failures come back inside the Pair or result
 * rather than as exceptions, except in fetchSummarySectionData, which has no catch.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.content.Context
import android.content.res.Resources
import androidx.collection.ArrayMap
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.data.model.TrackData
import com.dordevan.pregnancy.model.AddEntryData
import com.dordevan.pregnancy.model.CalendarEntryData
import com.dordevan.pregnancy.model.CalendarEntrySection
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.britezo.ovia.data.model.calendar.CalendarDataSection
import com.britezo.ovia.data.model.calendar.CalendarNotesSection
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.SubtypeLogger
import com.britezo.pregnancy.application.AppConfig
import network.RestService
import result.CalendarDataResult
import time.DateHelper
import java.net.MalformedURLException
import java.net.URL
import java.time.LocalDate
import java.util.Locale
import retrofit2.Response

/**
 * Holds no mutable state of its own, so every call depends only on its arguments, the service and
 * the user id from configuration.
 */
class CalendarRepository(
    private val service: RestService,
    private val configuration: AppConfig
) {

    /**
     * The joined ids choose which properties the service returns, and buildCalendarDataResult
     * handles each of 501, 502, 529 and 1001. Any other id the server returns is only logged.
     */
    suspend fun fetchCalendarData(date: LocalDate): CalendarDataResult {
        return buildCalendarDataResult(
            parseCalendarResponse(
                service.getCalendarData(
                    AppUtils.joinIntegers(
                        501,
                        502,
                        529,
                        1001
                    ),
                    date
                )
            )
        )
    }

    /**
     * The same date is passed as both range bounds, so the summary covers a single day. Exceptions
     * from the service call reach the caller unchanged.
     */
    suspend fun fetchSummarySectionData(
        context: Context,
        date: LocalDate
    ): Pair<List<CalendarEntrySection>, List<CalendarDataSection>> {
        return buildCalendarEntries(
            context,
            service.getCalendarUserData(AppUtils.joinIntegers(1148, 506, 501, 502, 529), date.toString(), date.toString())
        )
    }

    private fun buildCalendarEntries(
        context: Context,
        response: CalendarSummaryResponse
    ): Pair<List<CalendarEntrySection>, List<CalendarDataSection>> {
        // Maps "subtype_datetime" strings to image values so that each track entry below can find
        // its image with one lookup instead of scanning entryImages.
        val imageUrlMap: MutableMap<String, String?> = ArrayMap(response.entryImages.size)
        for (data: Data in response.entryImages) {
            val key: String = String.format(Locale.US, "%d_%s", data.subtype, data.datetime)
            imageUrlMap[key] = data.stringValue
        }
        val entrySections: MutableList<CalendarEntrySection> =
            ArrayList<CalendarEntrySection>()
        // Process notes sections
        for (dataSection: CalendarNotesSection in response.userDataSections.notesSections) {
            val entries: MutableList<CalendarEntryData> =
                ArrayList<CalendarEntryData>()
            val trackDataList: List<TrackData>
            // Section 529 is built from doctor appointments rather than track data, so it skips
            // the image lookup and uses a formatted time plus doctor type as its title.
            if (dataSection.id == 529) {
                for (appointment: Appointment in Appointment.groupByDateTime(response.doctorAppointment)) {
                    val details: String =
                        DateHelper.formatTime(context, appointment.localDateTime, false)
                    val title: String =
                        details + "  " + appointment.getDoctorTypeLabel(context.resources)
                    entries.add(
                        CalendarEntryData(appointment.datetime, title, false).apply {
                            originalValue = appointment
                        }
                    )
                }
            } else {
                // Sections 501 and 502 are read as notes and milestones. Any other id gives an
                // empty list, so that section is still added but holds no entries.
                trackDataList = when (dataSection.id) {
                    501 -> response.notes
                    502 -> response.milestones
                    else -> {
                        timber.log.Timber.w(
                            "Track data section " + dataSection.title + " with id = " + dataSection.id + " not handled"
                        )
                        emptyList<TrackData>()
                    }
                }
                for (trackData: TrackData in trackDataList) {
                    entries.add(
                        CalendarEntryData(
                            trackData.datetime,
                            trackData.stringValue2,
                            true
                        ).apply {
                            // Replaces the title that the constructor took from stringValue2 with
                            // a label derived from the type and subtype. This label may be null
                            // for unhandled types.
                            title = getTrackDataTitle(context.resources, trackData)
                            originalValue = trackData
                            // Uses the same "%d_%s" format as the map keys. For example, type 501
                            // with datetime D gives "501_D".
                            val key: String =
                                String.format(
                                    Locale.US,
                                    "%d_%s",
                                    trackData.type,
                                    trackData.datetime
                                )
                            val imageUrl: String? = imageUrlMap[key]
                            if (!imageUrl.isNullOrEmpty()) {
                                // The URL constructor is used only as a check. A value that parses
                                // is kept as is, and anything else is turned into a path under the
                                // user's image folder.
                                try {
                                    URL(imageUrl)
                                    image = imageUrl
                                } catch (e: MalformedURLException) {
                                    // Not a full URL: treat it as a file name in the user's image folder
                                    image = "https://images.example/user_images/" +
                                            configuration.getUserId() +
                                            "/" +
                                            imageUrl
                                }
                            }
                            // Copies the resolved image back onto the response's TrackData,
                            // including null when no image was found, so both objects carry the
                            // same link.
                            trackData.imageUrl = image
                        }
                    )
                }
            }
            // A section is added even when entries is empty, so every notes section in the
            // response keeps its place in the output order.
            entrySections.add(
                CalendarEntrySection(dataSection).apply { setData(entries) }
            )
        }
        // The second list is passed through untouched from the response's section map, in the
        // map's value order.
        return Pair(
            entrySections,
            response.userDataSections.dataSectionMap.values.toList()
        )
    }

    /**
     * Only types 501 and 502 have label lookups. Any other type is logged and gets a null title.
     */
    private fun getTrackDataTitle(resources: Resources, data: TrackData): String? {
        when (data.type) {
            501 -> {
                return AddEntryData.Companion.getNote(data.subtype)
                    .getText(resources)
            }

            502 -> {
                return AddEntryData.Companion.getMilestone(data.subtype)
                    .getText(resources)
            }

            else -> {
                SubtypeLogger.logUnhandled(data.type)
                return null
            }
        }
    }

    /**
     * Any exception, not only network errors, is caught and returned as the second element, so
     * exactly one side of the Pair is non-null.
     */
    suspend fun deleteData(updatable: Updatable): Pair<PropertiesStatus?, RestError?> {
        return try {
            Pair<PropertiesStatus?, RestError?>(
                service.deleteDataCoroutine(updatable), null
            )
        } catch (e: Exception) {
            Pair<PropertiesStatus?, RestError?>(
                null,
                RestError(e)
            )
        }
    }

    private fun parseCalendarResponse(response: Response<List<ResponseData>>): Pair<List<ResponseData>?, RestError?> {
        return try {
            // A successful response with an empty or missing body is treated as a failure and gets
            // an error built from the response.
            if (response.isSuccessful() && response.body()?.isNotEmpty() ?: false) {
                Pair<List<ResponseData>?, RestError?>(
                    response.body(),
                    null
                )
            } else Pair<List<ResponseData>?, RestError?>(
                null,
                RestError.fromUnsuccessfulResponse(response)
            )
        } catch (e: Exception) {
            timber.log.Timber.e("Exception handling calendar data response: " + e)
            Pair<List<ResponseData>?, RestError?>(
                null,
                RestError(e)
            )
        }
    }

    /**
     * When parsing failed, the first element is null and all four sets come back empty, with the
     * error carried through as the last argument.
     */
    fun buildCalendarDataResult(
        parsedData: Pair<List<ResponseData>?, RestError?>
    ): CalendarDataResult {
        // Linked sets drop duplicate keys while keeping first-seen order, so two notes on one day
        // yield a single key.
        val notesData: MutableSet<String> = LinkedHashSet<String>()
        val doctorData: MutableSet<String> = LinkedHashSet<String>()
        val milestoneData: MutableSet<String> = LinkedHashSet<String>()
        val completedData: MutableSet<String> = LinkedHashSet<String>()
        val trackedData: List<ResponseData>? = parsedData.first
        if (trackedData != null) {
            for (trackData: ResponseData in trackedData) {
                val type: Int = trackData.property
                val data = trackData.data
                when (type) {
                    501 -> notesData.addAll(toDateKeys(data!!, false))

                    502 -> milestoneData.addAll(toDateKeys(data!!, false))

                    529 -> doctorData.addAll(toDateKeys(data!!, false))

                    // This category keeps the full datetime, while the other three are cut down to
                    // the date part.
                    1001 -> completedData.addAll(
                        toDateKeys(data!!, true)
                    )

                    else -> SubtypeLogger.logUnhandled(
                        type
                    )
                }
            }
        }
        return CalendarDataResult(
            completedData,
            milestoneData,
            doctorData,
            notesData,
            parsedData.second
        )
    }

    // Keys are either the full datetime or just its first ten characters (the date part)
    private fun toDateKeys(data: List<Data>, fullDate: Boolean): Set<String> {
        // Cutting to characters 0..9 reduces a value such as yyyy-MM-ddTHH:mm to yyyy-MM-dd. The
        // final toSet merges entries that land on the same key.
        return data.map { entry ->
            if (fullDate) entry.datetime else entry.datetime.substring(IntRange(0, 9))
        }.toSet()
    }

    companion object
}
