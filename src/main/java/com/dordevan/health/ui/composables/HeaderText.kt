/*
 * Draws one line of centred, medium-weight text at the theme's header size, marked as a heading in
 * semantics so screen readers announce it as one. By default, Color.Unspecified leaves the colour
 * to the surrounding text style.
 */
package com.dordevan.health.ui.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.Sizes

/**
 * A centred header line of the Ovia+ screens, announced as a heading by screen readers.
 */
@Composable
fun HeaderText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
) {
    // semantics is chained after the caller's modifier, so the heading flag stays whatever
    // modifier is passed.
    Text(
        text = text,
        modifier = modifier.semantics { heading() },
        color = color,
        fontSize = Sizes.headerTextSize(),
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
    )
}
