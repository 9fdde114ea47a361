/*
 * Holds a time picker's title, clock format, initial hour and minute, and the callback for the
 * chosen time.
 */
package com.britezo.ovia.ui.dialogs

import androidx.annotation.StringRes
import java.time.LocalTime

class TimePickerDialogConfig(
    @StringRes
    val titleResId: Int? = null,
    val is24Hour: Boolean = false,
    val hour: Int = LocalTime.now().hour,
    val minute: Int = LocalTime.now().minute,
    val onTimeSetListener: (hour: Int, minute: Int) -> Unit
)
