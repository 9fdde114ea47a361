/*
 * Collects a loss date and an optional health value in one shared form, checks that a date was
 * chosen, and then sends one update to the calendar service. State moves from form content to
 * Loading. It then goes to a finished state carrying a localized date, or back to the same form if
 * the request fails. The date picker sets the form through onDateSelected.
 */
package com.britezo.pregnancy.ui.fragment.reportloss

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiEffect
import com.britezo.ovia.viewmodel.UiState
import kotlinx.coroutines.launch
import network.CalendarService
import util.DateUtils
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * A viewmodel to allow user report pregnancy loss
 */
class ReportLossViewModel(
    private val restService: CalendarService,
) : AbstractViewModel() {

    private val reportForm: BirthReportModel = BirthReportModel()

    init {
        mutableUiState.value = UiState.Content(ContentViewState(reportForm))
    }

    /**
     * Check and show validation errors
     */
    private fun updateValidation() {
        // The error flag depends only on whether the display text is empty, so a date counts as
        // chosen once onDateSelected has written its formatted value.
        reportForm.dateOfLoss.hasError = (reportForm.dateOfLoss.value as CharSequence).isEmpty()
    }

    /**
     * An action confirming the loss report
     */
    fun onConfirmClicked(cancelNotifications: () -> Unit) {
        updateValidation()
        if (reportForm.dateOfLoss.hasError) {
            return
        }

        mutableUiState.value = UiState.Loading
        // Notifications are cancelled before the request is sent, so they stay cancelled even if
        // the update fails.
        cancelNotifications()

        // Falls back to today when data holds no LocalDate, even though validation passed on the
        // display text alone.
        val date = reportForm.dateOfLoss.data as? LocalDate ?: LocalDate.now()
        val dateString = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val mothersHealth = reportForm.mothersHealth.value
        val builder = UpdatableBuilder.Builder(
            "92",
            dateString,
            false
        )

        // A value of -1 leaves the second property out, so only the date is sent.
        if (mothersHealth != -1) {
            builder.addBasicTimestampProperty("258", mothersHealth, false)
        }

        viewModelScope.launch {
            executeSuspend {
                val status = restService.updateDataCoroutine(builder.build())

                if (status.isSuccess) {
                    // The long localized style is used for display, while the request used the
                    // fixed yyyy-MM-dd form.
                    val dateFormatted = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
                    mutableUiState.value = UiState.Content(FinishLossRequested(dateFormatted))
                } else {
                    mutableUiState.value = UiState.Content(ContentViewState(reportForm))
                }
            }
        }
    }

    fun navigateToDetails() {
        // Hands the form's current date field to whoever handles the event.
        mutableUiEffect.value = UiEffect.Event(DateOfLossRequested(reportForm.dateOfLoss))
    }

    fun onDateSelected(millis: Long) {
        val date = DateUtils.localDateFromMillis(millis)

        reportForm.dateOfLoss.data = date
        // data keeps the LocalDate used for the request, while value keeps the abbreviated-month
        // text that validation checks.
        reportForm.dateOfLoss.value = date.format(DateTimeFormatter.ofPattern("MMM d, yyyy"))

        updateValidation()
    }

    fun resetForm() {
        // The same form instance is wrapped in new content after the base reset, so any field
        // values reset() does not clear stay in place.
        reset()
        mutableUiState.value = UiState.Content(ContentViewState(reportForm))
    }
}
