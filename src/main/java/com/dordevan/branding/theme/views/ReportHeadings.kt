package com.dordevan.branding.theme.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

/**
 * Written for the build from its caller (the birth report's BabyDetails, which imports it from
 * here): a section heading in the accent colour, at the accent heading size.
 */
@Composable
fun accentPaleHeading(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier
            .padding(horizontal = Sizes.contentPadding())
            .semantics { heading() },
        color = BrandColorNames.accent(),
        fontSize = Sizes.accentPaleHeadingFontSize(),
        fontWeight = FontWeight.SemiBold,
    )
}
