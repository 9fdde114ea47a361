/*
 * Represents one appointment both as a TrackData record and as the source of its editable UI
 * model. The constructor stamps the shared datetime and type fields. groupByDateTime rebuilds
 * appointments from stored rows by gathering all rows with the same datetime string and reading
 * one setting per subtype. toDisplayModel hands the values to AppointmentUiModel. The pattern
 * written in init must match the one groupByDateTime parses, or stored rows will not round-trip.
 */
package com.dordevan.doctorappointment.data.model

import android.content.res.Resources

import app.content.toPersistentList
import app.util.parseDateTime

import com.dordevan.doctorappointment.data.enums.DoctorType
import com.dordevan.doctorappointment.data.enums.RemindMe
import com.dordevan.doctorappointment.data.enums.TestType

import java.io.Serializable
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import timber.log.Timber

/**
 * Domain model for an appointment.
 * Maps to/from TrackData.
 *
 * TrackData type: 529
 * Subtypes:
 *   - 1: Remind me (stored as int value)
 *   - 2: Doctor type (stored as int value)
 *   - 3: Test types (stored as string value, comma-separated)
 *   - 4: Note (stored as string value)
 */
class Appointment(
    val localDateTime: LocalDateTime,
    private val remindMe: RemindMe = RemindMe.ONE_HOUR_BEFORE,
    private val doctorType: DoctorType = DoctorType.SELECT,
    private val testList: List<TestType> = emptyList(),
    private val note: String = ""
) : TrackData(), Serializable {

    /**
     * Runs after the constructor properties are set, so localDateTime is available; seconds are
     * always written, so the string always fits the full pattern.
     */
    init {
        // Set TrackData common fields
        datetime = localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        type = 529
    }

    fun getDoctorTypeLabel(res: Resources): String {
        return res.getString(doctorType.stringRes)
    }

    /**
     * Convert to UI display model.
     */
    fun toDisplayModel(showHPEField: Boolean): AppointmentUiModel {
        return AppointmentUiModel(
            originalDateTime = localDateTime,
            date = localDateTime.toLocalDate(),
            time = localDateTime.toLocalTime(),
            remindMe = remindMe,
            doctorType = doctorType,
            note = note,
            tests = TestType.entries.map { TestSelection(it, it in testList) }.toPersistentList(),
            showHPEField = showHPEField
        )
    }

    companion object {
        /**
         * Create Appointment from list of TrackData with same datetime.
         */
        private fun fromTrackData(dataList: List<TrackData>, dateTime: LocalDateTime): Appointment {
            // These defaults match the constructor's, so a group lacking a subtype keeps the
            // default; if several rows share a subtype, the last one wins.
            var remindMe = RemindMe.ONE_HOUR_BEFORE
            var doctorType = DoctorType.SELECT
            var testList = listOf<TestType>()
            var note = ""

            dataList.forEach { data ->
                when (data.subtype) {
                    1 -> remindMe = RemindMe.fromValue(data.intValue2.toInt())
                    2 -> doctorType = DoctorType.fromValue(data.intValue2.toInt())
                    // Splits "2,5,15" into codes 2, 5 and 15; empty pieces are dropped, but a
                    // non-numeric piece makes toInt throw.
                    3 -> testList = data.stringValue2.trim().split(",")
                        .filter { it.isNotEmpty() }
                        .map { TestType.fromValue(it.toInt()) }
                    4 -> note = data.stringValue2
                    else -> { Timber.d("Appointment type ${data.subtype} not supported") }
                }
            }

            return Appointment(
                localDateTime = dateTime,
                remindMe = remindMe,
                doctorType = doctorType,
                testList = testList,
                note = note
            )
        }

        /**
         * Group TrackData list by datetime and convert to Appointments.
         */
        fun groupByDateTime(dataList: List<TrackData>): List<Appointment> {
            // groupBy keeps the order in which each datetime first appears, so appointments come
            // out in that order.
            return dataList.groupBy { it.datetime }
                .map { (datetimeStr, trackDataList) ->
                    fromTrackData(trackDataList, datetimeStr.parseDateTime("yyyy-MM-dd HH:mm:ss"))
                }
        }
    }
}
