/*
 * Draws the theme's full-width section heading and its list-row divider, both sized from Sizes and
 * coloured from BrandColorNames.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

/** A section heading across the full width, announced as a heading by screen readers. */
@Composable
fun heading(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color = BrandColorNames.headingTextColor(),
    backgroundColor: Color = BrandColorNames.headingBackgroundColor(),
) {
    // The background comes before the padding in the chain, so the colour also fills the padding
    // around the text, across the whole width.
    Text(
        text = text,
        color = textColor,
        fontSize = Sizes.headingFontSize(),
        fontWeight = FontWeight.SemiBold,
        modifier = modifier
            .fillMaxWidth()
            .semantics { heading() }
            .background(backgroundColor)
            .padding(horizontal = Sizes.headingPadding(), vertical = Sizes.headingVerticalPadding()),
    )
}

/** The theme's thin divider line between list rows. */
@Composable
fun divider(modifier: Modifier = Modifier) {
    // The thickness comes from Sizes rather than the Divider default. Unlike ThemedDivider,
    // callers cannot change the colour here.
    Divider(modifier = modifier, color = BrandColorNames.divider(), thickness = Sizes.dividerThickness())
}
