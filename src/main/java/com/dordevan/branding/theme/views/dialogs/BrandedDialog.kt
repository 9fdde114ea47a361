package com.dordevan.branding.theme.views.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.BrandColorNames

/**
 * The theme's message dialog: a title, a message (plain or styled), an optional link under it and
 * up to three text buttons. Its callers name the parts in several ways (title/header,
 * message/body, onConfirm/positiveButton, onDismissClicked/onDismiss); each group is one part.
 * The confirm button runs the confirm action, or the dismiss action when there is none; a back
 * press or outside tap runs the dismiss action (or the negative one).
 */
@Composable
fun BrandedDialog(
    title: String? = null,
    header: String? = null,
    message: CharSequence? = null,
    body: CharSequence? = null,
    confirmText: String? = null,
    positiveButtonTitle: String? = null,
    negativeButtonTitle: String? = null,
    onConfirm: (() -> Unit)? = null,
    positiveButton: (() -> Unit)? = null,
    negativeButton: (() -> Unit)? = null,
    neutralButton: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onDismissClicked: (() -> Unit)? = null,
    link: String? = null,
    onLinkClick: ((String) -> Unit)? = null,
) {
    val heading = title ?: header
    val text = message ?: body
    val confirm = onConfirm ?: positiveButton
    val dismiss = onDismiss ?: onDismissClicked
    val close: () -> Unit = { (dismiss ?: negativeButton ?: neutralButton ?: confirm)?.invoke() }
    val textStyle = BrandedThemeValues.typography.bodyBase.default
    AlertDialog(
        onDismissRequest = close,
        title = heading?.let { { Text(it, style = BrandedThemeValues.typography.headingSmall) } },
        text = {
            Column {
                when (text) {
                    is AnnotatedString -> Text(text, style = textStyle)
                    null -> Unit
                    else -> Text(text.toString(), style = textStyle)
                }
                if (link != null) {
                    Text(
                        text = link,
                        style = textStyle.copy(color = BrandColorNames.link(), textDecoration = TextDecoration.Underline),
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .clickable { onLinkClick?.invoke(link) }
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { (confirm ?: close)() }) {
                Text(confirmText ?: positiveButtonTitle ?: stringResource(android.R.string.ok), color = BrandColorNames.textButtonColor())
            }
        },
        dismissButton = if (!negativeButtonTitle.isNullOrEmpty() && negativeButton != null) {
            { TextButton(onClick = negativeButton) { Text(negativeButtonTitle, color = BrandColorNames.textButtonColor()) } }
        } else null,
    )
}
