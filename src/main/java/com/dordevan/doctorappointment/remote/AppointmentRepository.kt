/*
 * Sends appointment changes to the remote service. Both operations build an UpdatableBuilder keyed
 * by the appointment's LocalDateTime and pass it, with a rest-service coroutine, to
 * NetworkUtils.updateData.
 */
package com.dordevan.doctorappointment.remote

import com.dordevan.doctorappointment.data.model.AppointmentUiModel
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import java.time.LocalDateTime

class AppointmentRepository(
    private val restService: OviaRestService,
) {
    // Appointments are stored under property 529, keyed by their date and time.
    suspend fun deleteAppointment(time: LocalDateTime) {
        // Uses deleteDataCoroutine with a builder keyed only by time, so the caller identifies the
        // appointment by its dateTime alone.
        NetworkUtils.updateData(
            restService::deleteDataCoroutine,
            UpdatableBuilder.Builder(time)
                .addBasicTimestampProperty(529, 1)
        )
    }

    suspend fun saveAppointment(model: AppointmentUiModel) {
        // Keys: 1 reminder, 2 doctor type, 3 checked test ids, 4 note
        val doctorBuilder =
            UpdatableBuilder.Builder(model.dateTime).apply {
                // Only checked tests are sent, as their testType values joined by commas; for
                // example, checked tests with values 3 and 7 become "3,7".
                addTimestampMappedProperty(
                    "529",
                    mapOf(
                        "1" to model.remindMeState.value.value,
                        "2" to model.doctorTypeState.value.value,
                        "3" to model.tests.filter { it.isChecked() }
                            .map { it.testType.value }
                            .joinToString(","),
                        "4" to model.noteState.value
                    ), true
                )
            }
        // Unlike deletion, saving goes through updateDataCoroutine.
        NetworkUtils.updateData(restService::updateDataCoroutine, doctorBuilder)
    }
}
