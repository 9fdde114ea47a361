/*
 * Defines the closed set of dialogs a screen can request, each carrying the values the dialog
 * shows and, where input is taken, a callback that receives the chosen result.
 */
package com.dordevan.dlp

import android.net.Uri
import com.dordevan.dlp.data.model.ActionModel
import com.dordevan.dlp.data.model.LogSection
import com.dordevan.dlp.data.repository.LabelProvider
import com.britezo.ovia.ui.dialogs.TimePickerDialogConfig
import com.britezo.ovia.viewmodel.DialogsBase

sealed interface DialogRequest : DialogsBase {
    data class ImageActions(val addActionsOnly: Boolean) : DialogRequest
    data class ViewImage(val imageUri: Uri) : DialogRequest
    /**
     * As data classes, these compare their callback lambdas by reference, so two otherwise
     * identical requests built with separate lambdas are not equal.
     */
    data class StringInputDialog(
        val hint: String, val maxChars: Int, val onValueSet: (String) -> Unit
    ) : DialogRequest

    data class NumberInputDialog(
        val hint: LabelProvider?,
        val initialValue: Number,
        val minValue: Int?,
        val maxValue: Int?,
        val decimals: Int,
        val onValueSet: (Number) -> Unit
    ) : DialogRequest

    data class HoursMinutesInputDialog(
        val initialValue: Int?,
        val hint: LabelProvider,
        val onValueSet: (Int, Int) -> Unit
    ) : DialogRequest

    data class ErrorDialog(val section: LogSection, val onReset: () -> Unit) :
        DialogRequest

    data class InfoDialog(val modal: ActionModel) : DialogRequest
    data class TimePickerDialog(val extras: TimePickerDialogConfig) : DialogRequest
}
