package com.dordevan.doctorappointment.viewmodel

import com.britezo.ovia.ui.dialogs.DatePickerDialogConfig
import com.britezo.ovia.ui.dialogs.TimePickerDialogConfig
import com.britezo.ovia.viewmodel.BaseErrorType
import java.time.LocalDateTime

/** The dialogs the appointment screen shows over its form, and the end of the flow. */
sealed interface AppointmentDialogs {
    class DatePicker(val params: DatePickerDialogConfig) : AppointmentDialogs
    class TimePicker(val params: TimePickerDialogConfig) : AppointmentDialogs
    /** Asks before deleting; onConfirm deletes. */
    class Alert(val onConfirm: () -> Unit) : AppointmentDialogs
    /** The appointment was saved or deleted; the screen closes on the calendar at dateTime. */
    class Finished(val dateTime: LocalDateTime) : AppointmentDialogs
}

/** The action that failed, so the error screen's retry repeats it. */
sealed interface AppointmentErrorType : BaseErrorType {
    data object SaveFailed : AppointmentErrorType
    data object DeleteFailed : AppointmentErrorType
}
