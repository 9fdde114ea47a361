package com.dordevan.doctorappointment.data.model

import com.britezo.pregnancy.R

import kotlinx.collections.immutable.PersistentList

import com.dordevan.doctorappointment.data.enums.DoctorType
import com.dordevan.doctorappointment.data.enums.RemindMe
import com.britezo.ovia.viewmodel.QuestionItemState

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * UI model holding the editable state of an appointment.
 */
class AppointmentUiModel(
    val originalDateTime: LocalDateTime,
    date: LocalDate,
    time: LocalTime,
    remindMe: RemindMe,
    doctorType: DoctorType,
    note: String,
    val tests: PersistentList<TestSelection>,
    val showHPEField: Boolean
) {
    val dateState = QuestionItemState(date)
    val timeState = QuestionItemState(time)
    val remindMeState = QuestionItemState(remindMe)
    /**
     * doctorType is the only state given an error resource.
     */
    val doctorTypeState = QuestionItemState(
        doctorType,
        errorRes = R.string.doctorTypeError
    )
    val noteState = QuestionItemState(note)

    /**
     * Built from the current, possibly edited, date and time states. originalDateTime keeps the
     * loaded value.
     */
    val dateTime: LocalDateTime
        get() = LocalDateTime.of(dateState.value, timeState.value)
}
