/*
 * Drives a loss report form in which the user picks a date and may pick a cause. Confirming
 * validates the date, cancels notifications, builds an update from the date and any cause, and
 * sends it. One form object is reused for every state, so entered values survive a failed request
 * or resetForm.
 */
package com.dordevan.reportloss.viewmodel

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiAction
import com.britezo.ovia.viewmodel.UiState
import form.LossForm
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.launch
import utils.DateTimeUtils

class ReportLossViewModel(
    private val restService: OviaRestService
) : AbstractViewModel() {

    private val dateForm = LossForm()

    init {
        _state.value = UiState.Content(ReportFormState(dateForm))
    }

    private fun updateErrorState() {
        // The error depends only on the display text being empty, so picking a date clears it.
        dateForm.dateField.hasError = dateForm.dateField.value.length == 0
    }

    fun onConfirmClicked(cancelNotifications: () -> Unit) {
        updateErrorState()
        if (dateForm.dateField.hasError) return
        _state.value = UiState.Loading
        // Notifications are cancelled before the request is sent, whether or not it later
        // succeeds.
        cancelNotifications()
        // If data holds no LocalDate, today's date is sent instead.
        val date = dateForm.dateField.data as? LocalDate ?: LocalDate.now()
        // The server gets yyyy-MM-dd, the form shows MMM d, yyyy, and success shows the locale's
        // long style.
        val builder = UpdatableBuilder.Builder(
            "92",
            date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
            false
        )
        // -1 means no cause was chosen
        if (dateForm.causeField.value != -1) {
            builder.addBasicTimestampProperty(
                "258",
                dateForm.causeField.value,
                false
            )
        }
        viewModelScope.launch {
            executeRequest {
                val properties = builder.build()
                val status = restService.updateDataCoroutine(properties)
                // Success shows the selected date; a failed status returns to the form.
                if (status.isSuccess) {
                    _state.value = UiState.Content(
                        DateSelectedState(
                            date.format(
                                DateTimeFormatter.ofLocalizedDate(
                                    FormatStyle.LONG
                                )
                            )
                        )
                    )
                } else {
                    _state.value = UiState.Content(ReportFormState(dateForm))
                }
            }
        }
    }

    fun showDatePicker() {
        _action.value = UiAction.Event(DatePickerState(dateForm.dateField))
    }

    fun onDateSelected(dateStartForSelection: Long) {
        // data keeps the LocalDate that is sent, and value keeps the display text that validation
        // checks.
        val selectedDate = DateTimeUtils.toLocalDate(dateStartForSelection)
        dateForm.dateField.data = selectedDate
        dateForm.dateField.value =
            selectedDate.format(
                DateTimeFormatter.ofPattern(
                    "MMM d, yyyy"
                )
            )
        updateErrorState()
    }

    fun resetForm() {
        // The base class reset runs first, then the form returns with its earlier values intact.
        resetState()
        _state.value = UiState.Content(ReportFormState(dateForm))
    }
}
