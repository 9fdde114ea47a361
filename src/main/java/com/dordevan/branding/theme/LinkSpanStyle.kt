package com.dordevan.branding.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration

/** The style of a link inside running text: the brand's link colour, underlined. */
@Composable
fun linkSpanStyle(): SpanStyle = SpanStyle(
    color = BrandColorNames.primary(),
    textDecoration = TextDecoration.Underline,
)
