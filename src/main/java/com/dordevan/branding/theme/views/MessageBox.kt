/*
 * Builds a message input row that stores nothing itself. The caller holds the text, receives each
 * edit through onValueChange, and is told to send through onSend.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes

/**
 * A one-row message field with a send button at its end (the icon of
 * ComposableSingletonsMessageBox). The button is enabled only while the text is not blank.
 */
@Composable
fun MessageBox(
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = Sizes.spacingSmall()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the field all the width the send button leaves, which keeps the button
        // at the end edge.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text(placeholder) },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = BrandedThemeValues.colors.background,
                cursorColor = BrandedThemeValues.colors.cursor,
            ),
        )
        // isNotBlank disables sending for empty or whitespace-only text, such as "   ". onSend
        // gets no text, so the caller sends from its own value.
        IconButton(onClick = onSend, enabled = value.isNotBlank()) {
            ComposableSingletonsMessageBox.sendIcon.invoke(currentComposer, 0)
        }
    }
}
