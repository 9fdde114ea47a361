package com.britezo.ovia.ui.dialogs

import androidx.annotation.StringRes

/**
 * What a date picker shows: its title, the preselected date and the bounds (UTC epoch millis),
 * and what happens with the date picked.
 */
class DatePickerDialog(
    @StringRes val title: Int,
    val initialDate: Long,
    val minDate: Long,
    val maxDate: Long,
    val onDateSelected: (Long) -> Unit,
)
