package com.dordevan.branding.theme.views

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.BrandColorNames

/**
 * The theme's alert dialog: a title, a message and one or two text buttons. Its callers name the
 * same parts in several ways (text/message/content, confirmText/confirmButtonText/..., onConfirm/
 * onConfirmClicked/...); each group is one part. The confirm button runs the confirm action, or
 * dismisses when there is none (a back press or outside tap dismisses, or cancels when there is no
 * dismiss action); the dismiss button shows when it has a label or a cancel action.
 */
@Composable
fun AlertDialog(
    title: String? = null,
    modifier: Modifier = Modifier,
    text: String? = null,
    message: String? = null,
    content: String? = null,
    dialogTitle: String? = null,
    dialogDescription: String? = null,
    confirmText: String? = null,
    confirmButtonText: String? = null,
    positiveButtonText: String? = null,
    dismissText: String? = null,
    dismissButtonText: String? = null,
    cancelButtonText: String? = null,
    negativeButtonText: String? = null,
    negativeButtonTitle: String? = null,
    onConfirm: (() -> Unit)? = null,
    onConfirmClicked: (() -> Unit)? = null,
    onPositiveClick: (() -> Unit)? = null,
    onPositiveButtonClick: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onCancelClicked: (() -> Unit)? = null,
    onNegativeClick: (() -> Unit)? = null,
    onNegativeButtonClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onDismissAction: (() -> Unit)? = null,
    onCloseClicked: (() -> Unit)? = null,
    dismissButtonColor: Color? = null, dismissOnBackPress: Boolean = true, dismissOnClickOutside: Boolean = true,
) {
    val heading = title ?: dialogTitle
    val body = text ?: message ?: content ?: dialogDescription
    val confirmLabel = confirmText ?: confirmButtonText ?: positiveButtonText ?: stringResource(android.R.string.ok)
    val dismissLabel = dismissText ?: dismissButtonText ?: cancelButtonText ?: negativeButtonText ?: negativeButtonTitle
    val confirm = onConfirm ?: onConfirmClicked ?: onPositiveClick ?: onPositiveButtonClick
    val cancel = onCancel ?: onCancelClicked ?: onNegativeClick ?: onNegativeButtonClick
    val dismiss = onDismiss ?: onDismissAction ?: onCloseClicked
    val close: () -> Unit = { (dismiss ?: cancel)?.invoke() }
    androidx.compose.material.AlertDialog(
        onDismissRequest = close,
        modifier = modifier,
        title = heading?.let { { Text(it, style = BrandedThemeValues.typography.headingSmall) } },
        text = body?.let { { Text(it, style = BrandedThemeValues.typography.bodyBase.default) } },
        confirmButton = {
            TextButton(onClick = { (confirm ?: close)() }) { Text(confirmLabel, color = BrandColorNames.textButtonColor()) }
        },
        dismissButton = if (dismissLabel != null || cancel != null) {
            {
                TextButton(onClick = { (cancel ?: dismiss)?.invoke() }) {
                    Text(dismissLabel ?: stringResource(android.R.string.cancel), color = dismissButtonColor ?: BrandColorNames.textButtonColor())
                }
            }
        } else null,
        properties = DialogProperties(dismissOnBackPress = dismissOnBackPress, dismissOnClickOutside = dismissOnClickOutside),
    )
}
