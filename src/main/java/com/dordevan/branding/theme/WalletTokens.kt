package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.BrandColorNames

// The theme values of the wallet verification screens (body spacing, the highlighted note, the
// text button), read at each use from Sizes or BrandColorNames.

val contentTopPadding: Dp get() = Sizes.sectionTopPadding()
val highlightTextColor: Color get() = BrandColorNames.primary()
val smallTextPadding: Dp get() = Sizes.textSpacing()
val textButtonHorizontalPadding: Dp get() = Sizes.smallButtonHorizontalPadding()
val textButtonVerticalPadding: Dp get() = Sizes.buttonVerticalPadding()
