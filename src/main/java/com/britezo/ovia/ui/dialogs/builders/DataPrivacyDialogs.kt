/*
 * Compose alert dialogs for the data privacy requests and their error. dataExport and
 * howIsDataUsed differ only in the title and message resources they pass to privacyRequest.
 * privacyRequest puts the user's email into the message's email placeholder and offers OK and
 * Cancel. The caller controls visibility: a dialog stays up while the caller keeps composing it,
 * and onOk and onDismiss only report the choice.
 */
package com.britezo.ovia.ui.dialogs.builders

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.squareup.phrase.Phrase
import androidx.compose.ui.platform.LocalContext
import com.britezo.pregnancy.R

/**
 * Written for the build (missing in the first commit): the settings screen's data-privacy dialogs.
 * The export and data-use dialogs tell where the email will go; OK sends the request.
 */
@Composable
fun dataExport(email: String, onOk: () -> Unit, onDismiss: () -> Unit) {
    privacyRequest(R.string.export_my_data, R.string.data_export_message, email, onOk, onDismiss)
}

@Composable
fun howIsDataUsed(email: String, onOk: () -> Unit, onDismiss: () -> Unit) {
    privacyRequest(R.string.how_is_my_data_used, R.string.data_use_message, email, onOk, onDismiss)
}

@Composable
fun dataPrivacyError(onDismiss: () -> Unit) {
    // The error dialog has no title. Its single OK button, like a tap outside, calls onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(stringResource(id = R.string.data_privacy_error)) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(id = R.string.ok)) } },
    )
}

@Composable
private fun privacyRequest(title: Int, message: Int, email: String, onOk: () -> Unit, onDismiss: () -> Unit) {
    // Phrase needs a Context to read the message resource, so it is taken from the composition.
    val context = LocalContext.current
    // Phrase formatting throws if the message has no email key or has another key left unfilled.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(id = title)) },
        text = { Text(Phrase.from(context, message).put("email", email).format().toString()) },
        confirmButton = { TextButton(onClick = onOk) { Text(stringResource(id = R.string.ok)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(id = R.string.cancel)) } },
    )
}
