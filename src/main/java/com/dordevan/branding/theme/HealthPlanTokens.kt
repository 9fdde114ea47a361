package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// The theme values of the health plan landing page's benefit coverage card, read at each use from
// Sizes, BrandColorNames or AppTypography (columnSpacing and dividerColor stand in
// CalendarTokens.kt and ListTokens.kt).

val bodyTextSize: TextUnit get() = Sizes.bodyTextSize()
val buttonTopSpacing: Dp get() = Sizes.buttonTopSpacing()
val cardBackgroundColor: Color get() = BrandColorNames.surfaceSecondary()
val cardCornerRadius: Dp get() = Sizes.cornerRadius()
val cardVerticalPadding: Dp get() = Sizes.verticalPadding()
val contentPadding: Dp get() = Sizes.contentPadding()
val defaultFontFamily: FontFamily get() = AppTypography.getSecondaryFontFamily()
val itemBottomSpacing: Dp get() = Sizes.itemBottomPadding()
val labelBottomSpacing: Dp get() = Sizes.spacingExtraSmall()
val textPrimaryColor: Color get() = BrandColorNames.textPrimary()
val textSecondaryColor: Color get() = BrandColorNames.secondaryText()
val titleTextSize: TextUnit get() = Sizes.titleTextSize()
