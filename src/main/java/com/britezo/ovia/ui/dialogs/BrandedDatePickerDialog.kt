/*
 * Wraps MaterialDatePicker setup: the constructor only stores the title, selection, input mode,
 * optional bounds and callbacks, and create() turns them into a new dialog on each call without
 * showing it. Bounds are applied twice, as the calendar's start and end and as day validators
 * combined with allOf, so a day must pass every validator to be selectable.
 */
package com.britezo.ovia.ui.dialogs

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import app.util.toUtcEpochMillis
import java.time.Duration
import java.time.LocalDateTime
import com.britezo.pregnancy.R

/**
 * Default arguments such as today's selection and the "now" maximum are evaluated when the
 * instance is constructed, not when create() runs, so an instance kept for a long time still uses
 * its original maximum.
 */
class BrandedDatePickerDialog(
    @StringRes private val titleResId: Int? = null,
    private val titleText: CharSequence? = null,
    private val selectedDateMillis: Long = MaterialDatePicker.todayInUtcMilliseconds(),
    private val inputMode: Int = MaterialDatePicker.INPUT_MODE_CALENDAR,
    private val minDateMillis: Long? = null,
    private val maxDateMillis: Long? = LocalDateTime.now().toUtcEpochMillis(),
    private val onDismissListener: (() -> Unit)? = null,
    private val onPositiveListener: ((Long) -> Unit)? = null
) {

    fun create(): DialogFragment {
        val builder = MaterialDatePicker.Builder.datePicker().apply {
            setInputMode(inputMode)
        }
        titleResId?.let {
            builder.setTitleText(it)
        }
        // This check runs after the resource title is applied, so a non-empty titleText replaces
        // it; null or empty text leaves the resource title in place.
        if (!titleText.isNullOrEmpty()) {
            builder.setTitleText(titleText)
        }
        val validators = mutableListOf<CalendarConstraints.DateValidator>()
        // The validator point moves back by 86,400,000 ms, one day, so the minimum day itself is
        // allowed.
        minDateMillis?.let { minDate ->
            // Subtract 1 day to make the minimum date inclusive
            val minDateValidator = DateValidatorPointForward.from(
                minDate - Duration.ofDays(1).toMillis()
            )
            validators.add(minDateValidator)
        }
        maxDateMillis?.let { maxDate ->
            val maxDateValidator = DateValidatorPointBackward.before(maxDate)
            validators.add(maxDateValidator)
        }
        val constraintsBuilder = CalendarConstraints.Builder().apply {
            minDateMillis?.let { setStart(it) }
            maxDateMillis?.let { setEnd(it) }
            setOpenAt(selectedDateMillis)
            setValidator(CompositeDateValidator.allOf(validators))
        }
        builder.setCalendarConstraints(constraintsBuilder.build())
        builder.setTheme(R.style.THEME)
        builder.setSelection(selectedDateMillis)
        val dialog = builder.build()
        // Listeners are attached only when supplied; the positive listener receives the chosen day
        // as UTC epoch milliseconds.
        if (onPositiveListener != null) {
            dialog.addOnPositiveButtonClickListener { selectedDate ->
                onPositiveListener.invoke(selectedDate)
            }
        }
        if (onDismissListener != null) {
            dialog.addOnDismissListener {
                onDismissListener.invoke()
            }
        }
        return dialog
    }

    companion object
}
