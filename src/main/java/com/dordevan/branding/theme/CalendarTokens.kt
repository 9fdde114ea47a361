package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

// The theme values of the kick counter screen (timer, play button, kick table) and the add-entry
// list, read at each use from Sizes or BrandColorNames; dividerColor and primaryFontFamily are in
// ListTokens.kt.

val brandAccent: Color get() = BrandColorNames.accent()
val lightAccent: Color get() = BrandColorNames.accentBackground()
val primaryText: Color get() = BrandColorNames.primaryText()
val progressColor: Color get() = BrandColorNames.progressColor()
val screenBackground: Color get() = BrandColorNames.screenBackground()
val iconTintSecondary: Color get() = BrandColorNames.iconSecondary()

val fontSizeBody: TextUnit get() = Sizes.bodyTextSize()
val fontSizeHeader: TextUnit get() = Sizes.bodyTextSize()
val fontSizeTimer: TextUnit get() = Sizes.timerTextSize()

val columnSpacing: Dp get() = Sizes.spacingMedium()
val timeColumnWidth: Dp get() = 96.dp
val playButtonSize: Dp get() = 120.dp
val runningIconSize: Dp get() = Sizes.playIconSize()
val idleIconSize: Dp get() = Sizes.playIconSize()
val runningIconOffset: Dp get() = 0.dp
val idleIconOffset: Dp get() = Sizes.iconSpacing()
val progressSpacerHeight: Dp get() = 4.dp

val paddingMedium: Dp get() = Sizes.paddingMedium()
val paddingLarge: Dp get() = Sizes.spacingLarge()
val paddingListItemTop: Dp get() = Sizes.spacingMedium()
val paddingListItemBottom: Dp get() = Sizes.spacingMedium()
val iconSizeMedium: Dp get() = Sizes.iconSize()
