package com.dordevan.branding.theme

import androidx.compose.ui.unit.Dp

/**
 * Tokens of the birth report screen (com.dordevan.cyvalor) that it reads as top-level values:
 * the side padding of its full-width buttons.
 */
val buttonPadding: Dp get() = Sizes.buttonHorizontalPadding()
