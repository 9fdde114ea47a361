/*
 * Runs the loss details form. The date picker fills the date question. Confirm checks it, sends
 * the date and any chosen type to the REST service, and on success replaces the form with a saved
 * screen. resetForm brings the form back.
 */
package com.dordevan.reportloss.viewmodel

import androidx.lifecycle.viewModelScope
import app.util.epochMillisToLocalDate
import com.dordevan.reportloss.model.LossDetailsModel
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class PregnancyReportLossViewModel(
    private val restService: OviaRestService
) : AbstractViewModel() {
    private val model = LossDetailsModel()

    init {
        mutableState.value = ScreenState.ContentState(
            LoadingComplete(model)
        )
    }

    /**
     * Flags the date question exactly when its text is empty and clears the flag otherwise.
     */
    private fun updateErrorState() {
        model.dateOfLoss.setFlagged(model.dateOfLoss.value.isEmpty())
    }

    fun onConfirmClicked(cancelNotifications: () -> Unit) {
        updateErrorState()
        // With no date set, this returns before notifications are cancelled or anything is sent.
        if (model.dateOfLoss.isFlagged()) {
            return
        }

        cancelNotifications()
        // Uses the payload stored by onDateSelected; if it is not a LocalDate, today's date is
        // sent instead.
        val date = model.dateOfLoss.getPayload() as? LocalDate ?: LocalDate.now()
        val formattedDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

        val dateOfLoss = UpdatableBuilder.Builder("92", formattedDate, false)
        // -1 means no type was chosen, so the type property is added only for a real choice.
        if (model.typeOfLoss.value != -1) {
            dateOfLoss.addBasicTimestampProperty(
                "258",
                model.typeOfLoss.value,
                false
            )
        }
        safeLaunch(viewModelScope) {
            val update = restService.updateDataCoroutine(dateOfLoss.build())
            if (update.isSuccess) {
                // Formats the date for display in the long localized style, which differs from the
                // yyyy-MM-dd value that was sent.
                val date = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
                mutableState.value = ScreenState.ContentState(
                    LossDateSaved(date)
                )
            }
        }
    }

    fun onDateClicked() {
        mutableProgress.value = DialogState.ContentState(DateOfLossDialog(model.dateOfLoss))
    }

    fun onDateSelected(date: Long) {
        val dateObject = epochMillisToLocalDate(date)
        model.dateOfLoss.setPayload(dateObject)
        // The payload keeps the LocalDate for sending, while value holds the short text that is
        // displayed and checked for emptiness.
        model.dateOfLoss.value = dateObject.format(DateTimeFormatter.ofPattern("MMM d, yyyy"))
        updateErrorState()
    }

    fun resetForm() {
        hideProgress()
        mutableState.value = ScreenState.ContentState(
            LoadingComplete(model)
        )
    }
}
