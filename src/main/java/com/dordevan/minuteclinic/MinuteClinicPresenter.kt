/*
 * Chooses the booking path from the selected date and clinic. When the date is today and the
 * clinic supports holding a place in line, the flow goes to patient details and then a hold
 * request. Otherwise it goes to time picking and a scheduled appointment. onDateSelected must run
 * before makeAppointment, because makeAppointment reads the clinic and date that onDateSelected
 * stores in the data source. Results reach the view as either a confirmation or an error dialog.
 */
package com.dordevan.minuteclinic

import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource
import com.dordevan.minuteclinic.models.ClinicData
import com.dordevan.minuteclinic.models.PatientInfo
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import com.britezo.pregnancy.R

class MinuteClinicPresenter(
        val dataSource: MinuteClinicDataSource,
        private val view: MinuteClinicView
) {

    suspend fun makeAppointment(patientInfo: PatientInfo) {
        // Throws IllegalArgumentException if no clinic, or no clinic details, was selected.
        val clinic = requireNotNull(dataSource.selectedClinic?.details)

        // LocalDate.now() is read again here, so a flow that began before midnight schedules an
        // appointment instead of holding a place.
        if (dataSource.selectedDate.isEqual(LocalDate.now()) && clinic.holdMyPlaceInLine) {
            val response = dataSource.holdPlaceInLine(patientInfo)
            val confirmCode = response.confirmationCode
            // A null or empty confirmation code counts as failure.
            if (confirmCode.isNullOrEmpty()) {
                view.showError(R.string.appointment_error_title, R.string.hold_place_error_message)
            } else {
                view.showConfirmation(true, confirmCode, response.approxAppointmentTime)
            }
        } else {
            val response = dataSource.scheduleAppointment(patientInfo)
            val confirmCode = response.confirmationCode
            if (confirmCode.isNullOrEmpty()) {
                view.showError(R.string.appointment_error_title, R.string.schedule_appointment_error_message)
            } else {
                // Passes the chosen slot as an ISO offset date-time string, and throws if the data
                // source has no selected time.
                view.showConfirmation(false, confirmCode, requireNotNull(dataSource.getSelectedDateTime())
                        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            }
        }
    }

    fun onDateSelected(localDate: LocalDate, clinicData: ClinicData) {
        dataSource.selectedClinic = clinicData
        dataSource.selectedDate = localDate

        val clinicInfo = requireNotNull(clinicData.details)
        if (localDate.isEqual(LocalDate.now()) && clinicInfo.holdMyPlaceInLine) {
            view.showPatientDetails()
        } else {
            view.showPickATime()
        }
    }
}
