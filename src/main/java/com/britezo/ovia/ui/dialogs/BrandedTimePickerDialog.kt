package com.britezo.ovia.ui.dialogs

import android.content.Context
import android.text.format.DateFormat
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

/**
 * The app's time picker: a Material time picker opened at [hour]:[minute] in the given
 * [timeFormat], which answers the chosen time to [onTimeSetListener]. Written for the build, the
 * time counterpart of BrandedDatePickerDialog: DialogLauncher and TimePeriodVH open it.
 */
class BrandedTimePickerDialog(
    @StringRes private val titleResId: Int? = null,
    private val titleText: CharSequence? = null,
    private val timeFormat: Int,
    private val hour: Int,
    private val minute: Int,
    private val onDismissListener: (() -> Unit)? = null,
    private val onTimeSetListener: (hour: Int, minute: Int) -> Unit
) {

    /** Every call builds a new dialog with its own listeners. */
    fun createDialog(): DialogFragment {
        val builder = MaterialTimePicker.Builder()
            .setTimeFormat(timeFormat)
            .setHour(hour)
            .setMinute(minute)
        titleResId?.let { builder.setTitleText(it) }
        // A non-empty titleText wins when both are given, as in BrandedDatePickerDialog.
        if (!titleText.isNullOrEmpty()) builder.setTitleText(titleText)
        val dialog = builder.build()
        dialog.addOnPositiveButtonClickListener { onTimeSetListener(dialog.hour, dialog.minute) }
        onDismissListener?.let { listener -> dialog.addOnDismissListener { listener() } }
        return dialog
    }

    companion object {
        /** The clock the user's device is set to: 24-hour or 12-hour. */
        fun defaultStyle(context: Context): Int =
            if (DateFormat.is24HourFormat(context)) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H
    }
}
