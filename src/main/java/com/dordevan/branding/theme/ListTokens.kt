package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// The theme values of plain text list rows and their section headers, read at each use (the header
// colour is headerTextColor in ThemeValues.kt).

val bodyFontSize: TextUnit get() = Sizes.textSize()
val bodyTextColor: Color get() = BrandColorNames.bodyTextColor()
val headerFontSize: TextUnit get() = Sizes.textSizeSmall()
val listItemHorizontalPadding: Dp get() = Sizes.horizontalPadding()
val listItemVerticalPadding: Dp get() = Sizes.verticalPadding()
val primaryFontFamily: FontFamily get() = AppTypography.getPrimaryFontFamily()
val brandFontFamily: FontFamily get() = AppTypography.getPrimaryFontFamily()
val dividerColor: Color get() = BrandColorNames.dividerColor()
val categoryIconTint: Color get() = BrandColorNames.iconTint()
val questionIconTint: Color get() = BrandColorNames.iconTint()
val navArrowTint: Color get() = BrandColorNames.primary()
