package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * The theme values that views import by name as top-level values (the log page's buttons, dialogs
 * and toolbar shadow). Where Sizes or BrandColorNames holds the value, the name reads it there.
 */
val SecondaryTextColor: Color = BrandColorNames.secondaryText()
val Secondary: Color = BrandColorNames.secondary()
val ShadowElevation: Dp = Sizes.toolbarElevation()
val neutralBackground: Color = BrandColorNames.neutralLight()

val borderWidth: Dp = Sizes.borderWidth()
val iconSize: Dp = Sizes.iconSize()
val paddingStart: Dp = Sizes.paddingStart()
val spacingSmall: Dp = Sizes.spacingSmall()
val spacingMedium: Dp = Sizes.spacingMedium()
val spacingLarge: Dp = Sizes.spacingLarge()
val spacingXLarge: Dp = Sizes.spacingXLarge()
val cornerRadiusLarge: Dp = Sizes.outerCornerRadius()
val checkmarkSize: Dp = 16.dp
val pillIconSize: Dp = 36.dp
val pillWidth: Dp = 24.dp

val fontSizeSmall: TextUnit = Sizes.fontSizeSmall()
val fontSizeMicro: TextUnit = Sizes.fontSizeExtraSmall()
val fontSizePill: TextUnit = Sizes.getSizeL14()
val letterSpacingNarrow: TextUnit = Sizes.getSizeNeg0_08()
val letterSpacingWide: TextUnit = Sizes.getSize0_16()
