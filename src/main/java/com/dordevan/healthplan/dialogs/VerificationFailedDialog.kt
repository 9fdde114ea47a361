package com.dordevan.healthplan.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.healthplan.R

/** The plan could not verify the member: OK opens the support form, cancel closes the dialog. */
@Composable
fun VerificationFailedDialog(onDismiss: () -> Unit, onOkayClick: () -> Unit) {
    AlertDialog(
        title = stringResource(R.string.health_plan_verification_failed_title),
        message = stringResource(R.string.health_plan_verification_failed_message),
        onConfirm = onOkayClick,
        dismissText = stringResource(android.R.string.cancel),
        onDismiss = onDismiss
    )
}
