package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandColorNames

// The theme values of the health screens (the health assessment's question page), read at each use
// from Sizes or BrandColorNames.

val checkBoxLabelSpacing: Dp get() = Sizes.spacingSmall()
val dividerEndPadding: Dp get() = Sizes.spacingMedium()
val headerLineHeight: TextUnit get() = Sizes.titleLineHeight()
val headerText: Color get() = BrandColorNames.error()
val optionVerticalPadding: Dp get() = Sizes.spacingSmall()
val progressHeight: Dp get() = 8.dp
val questionFontSize: TextUnit get() = Sizes.titleTextSize()
val questionLineHeight: TextUnit get() = Sizes.titleLineHeight()
val questionPaddingBottom: Dp get() = Sizes.spacingMedium()
val radioUnselectedColor: Color get() = BrandColorNames.secondaryText()
val surfaceVariant: Color get() = BrandColorNames.surfaceSecondary()
