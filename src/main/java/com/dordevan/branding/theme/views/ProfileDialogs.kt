package com.dordevan.branding.theme.views

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues

/**
 * Written for the build (missing in the first commit): the profile screen's alert with a confirm
 * and a cancel button. The cancel button runs [onDismiss]; a back press or a tap outside runs
 * [onOutsideClick].
 */
@Composable
fun BrandedAlertDialog(
    title: String,
    text: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onOutsideClick: () -> Unit,
    confirmText: String = stringResource(android.R.string.ok),
    dismissText: String = stringResource(android.R.string.cancel),
) {
    androidx.compose.material.AlertDialog(
        onDismissRequest = onOutsideClick,
        title = { Text(title, style = BrandedThemeValues.typography.headingSmall) },
        text = { Text(text, style = BrandedThemeValues.typography.bodyBase.default) },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(confirmText, color = BrandColorNames.textButtonColor()) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(dismissText, color = BrandColorNames.textButtonColor()) }
        },
    )
}

/** A section's title on the profile screen: the theme's heading with [title] as its text. */
@Composable
fun SectionTitle(title: String, modifier: Modifier = Modifier) {
    heading(text = title, modifier = modifier)
}
