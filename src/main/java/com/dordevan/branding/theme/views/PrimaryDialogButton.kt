package com.dordevan.branding.theme.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A primary button inside a dialog: a tap runs onClick, then closes the dialog with onDismiss.
 */
@Composable
fun PrimaryDialogButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit,
) {
    PrimaryButton(
        text = text,
        modifier = modifier,
        onClick = {
            onClick()
            onDismiss()
        }
    )
}
