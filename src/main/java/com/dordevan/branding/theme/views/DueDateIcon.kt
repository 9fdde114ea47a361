package com.dordevan.branding.theme.views

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import com.dordevan.duedate.ui.DueDateFragmentComposable

/**
 * The calendar button at the end of a date field: a tap runs onClick. The icon looks the same
 * whether or not the field shows an error.
 */
fun DueDateIcon(isError: Boolean, onClick: () -> Unit): @Composable () -> Unit = {
    IconButton(onClick = onClick) {
        DueDateFragmentComposable()
    }
}
