package com.britezo.ovia.ui.dialogs

/**
 * What a date picker opens on and whom it answers: the selected date as UTC-midnight epoch millis,
 * and the callback that receives the picked date in the same form.
 */
class DatePickerDialogConfig(
    val dateInMillis: Long,
    val onDateSet: (Long) -> Unit
)
