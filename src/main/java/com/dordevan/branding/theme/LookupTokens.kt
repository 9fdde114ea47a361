package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandColorNames

// The theme values of the lookup screens (food index bar, muted rows, empty state), read at each
// use from Sizes or BrandColorNames.

val emptyStateTopPadding: Dp get() = Sizes.noResultsTopPadding()
val iconMuted: Color get() = BrandColorNames.iconSecondary()
val indexLetterSize: Dp get() = Sizes.spacingExtraLarge()
val onAccent: Color get() = BrandColorNames.onPrimary()
val pageTop: Dp get() = Sizes.spacingXXLarge()
val pageTopAlt: Dp get() = 0.dp
val surfaceMuted: Color get() = BrandColorNames.surfaceSecondary()
val textMuted: Color get() = BrandColorNames.secondaryText()
