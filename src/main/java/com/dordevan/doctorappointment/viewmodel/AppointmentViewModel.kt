/*
 * Backs the appointment screen: initialize turns the saved-state arguments, or a default
 * appointment, into a display model and publishes it as content. Click handlers open dialogs
 * through mutableProgress, and the date and time pickers write straight into the model's field
 * states. Save checks the doctor type, persists the model and, when editing, removes the entry
 * under the original date-time. Delete runs only after a confirmation alert, and both paths end
 * with a Finished dialog.
 */
package com.dordevan.doctorappointment.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dordevan.doctorappointment.data.enums.DoctorType
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.data.model.AppointmentUiModel
import com.dordevan.doctorappointment.remote.AppointmentRepository
import com.britezo.ovia.ui.dialogs.DatePickerDialogConfig
import com.britezo.ovia.ui.dialogs.TimePickerDialogConfig
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.collections.immutable.PersistentList
import app.main.AppPreferences
import app.util.epochMillisToLocalDate
import app.util.toUtcEpochMillis
import com.dordevan.doctorappointment.data.model.TestSelection
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

class AppointmentViewModel(
    private val arguments: SavedStateHandle,
    val repository: AppointmentRepository,
    val config: AppPreferences,
) : AbstractViewModel() {

    /**
     * Set from the edit_mode argument in initialize, and false when that argument is absent.
     */
    private var editMode = false
    /**
     * Assigned in initialize, which the init block runs, so it is set before any handler can read
     * it.
     */
    lateinit var model: AppointmentUiModel

    val isEditMode: Boolean
        get() = editMode

    val tests: PersistentList<TestSelection>
        get() = model.tests

    /* Flags the doctor type field while no type is selected */
    fun validateDoctorType(): Boolean {
        model.doctorTypeState.apply {
            setFlagged(value == DoctorType.SELECT)
        }
        return !model.doctorTypeState.isFlagged()
    }

    init {
        initialize()
    }

    // region Appointment Functions

    fun deleteAppointment() {
        viewModelScope.safeLaunch(errorType = AppointmentErrorType.DeleteFailed) {
            (repository).deleteAppointment(model.originalDateTime)
            mutableProgress.value = DialogState.AboutDialogShown(
                AppointmentDialogs.Finished(model.originalDateTime)
            )
        }
    }

    fun initialize() {
        editMode = arguments.get<Boolean>(
            "edit_mode"
        ) ?: false

        // Computed even when a data argument exists; it is only used as the fallback passed to the
        // Appointment constructor below.
        val time = (LocalDateTime.now())
            .withHour(10)
            .withMinute(0)
            .withSecond(0)
        //new appointment defaults to 10 am today
        val appointment = arguments.get<Appointment>("data")
            ?: Appointment(time)

        // The extra field is shown only when the stored insurance id equals -1.
        model = appointment.toDisplayModel(
            showHPEField = config.insuranceInfo.id == -1
        )

        mutableState.value = ScreenState.ContentState(
            AppointmentViewState.LoadingComplete(model)
        )
    }

    fun onDateClicked() {
        // The picker works in epoch millis, so the chosen date is converted at start of day here
        // and converted back in the callback below.
        val selectedDateMillis = (model.dateState.value as LocalDate)
            .atStartOfDay()
            .toUtcEpochMillis()

        val config = DatePickerDialogConfig(
            dateInMillis = selectedDateMillis,
        ) { selectedDate ->
            model.dateState.value = epochMillisToLocalDate(selectedDate)
        }

        mutableProgress.value = DialogState.AboutDialogShown(AppointmentDialogs.DatePicker(config))
    }

    fun onDeleteClicked() {
        // Passes deleteAppointment as a reference, so nothing is removed until the alert invokes
        // it.
        mutableProgress.value = DialogState.AboutDialogShown(
            AppointmentDialogs.Alert(::deleteAppointment)
        )
    }

    fun onSaveClicked() {
        // Stops before launching anything while the doctor type is still SELECT, leaving the field
        // flagged for the UI instead.
        if (!validateDoctorType()) return

        viewModelScope.safeLaunch(errorType = AppointmentErrorType.SaveFailed) {
            (repository).saveAppointment(model)

            if (isEditMode) {
                // Deletion is keyed by date-time, so when an edit moves the appointment, the entry
                // under the original date-time is removed once the save has succeeded.
                if (model.originalDateTime != model.dateTime) {
                    (repository).deleteAppointment(model.originalDateTime)
                }
            }

            mutableProgress.value = DialogState.AboutDialogShown(
                AppointmentDialogs.Finished(model.originalDateTime)
            )
        }
    }

    fun onTimeClicked() {
        // Seeds the picker with the current hour and minute; the callback builds a new LocalTime,
        // so 14 and 30 give 14:30.
        val config = TimePickerDialogConfig(
            hour = (model.timeState.value as LocalTime).hour,
            minute = (model.timeState.value as LocalTime).minute,
        ) { hour, minute ->
            model.timeState.value = LocalTime.of(hour, minute)
        }

        mutableProgress.value =
            DialogState.AboutDialogShown(
                AppointmentDialogs.TimePicker(config)
            )
    }

    fun <T> setFieldValue(wrapper: QuestionItemState<T>, value: T) {
        wrapper.value = value
        // updateFlag runs only for a field already flagged by validation, so editing a field that
        // was never flagged leaves it unflagged.
        if (wrapper.isFlagged()) {
            wrapper.updateFlag()
        }
    }

    // endregion

    companion object
}
