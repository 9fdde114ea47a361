package com.dordevan.healthplan.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.healthplan.R

/** Explains where the health plan details are found (the member card). */
@Composable
fun HealthPlanWhatsThisDialog(onDismiss: () -> Unit) {
    AlertDialog(
        title = stringResource(R.string.health_plan_whats_this),
        message = stringResource(R.string.health_plan_whats_this_message),
        onDismiss = onDismiss
    )
}
