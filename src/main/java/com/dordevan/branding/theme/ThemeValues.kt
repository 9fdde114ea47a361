package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.BrandColorNames

// The theme's named values that screens import one by one (`import com.dordevan.branding.theme.defaultPadding`);
// each reads the matching value from Sizes or BrandColorNames.

val defaultPadding: Dp get() = Sizes.defaultPadding()
val horizontalPadding: Dp get() = Sizes.horizontalPadding()
val sectionPadding: Dp get() = Sizes.sectionPadding()
val titleHorizontalPadding: Dp get() = Sizes.titleHorizontalPadding()
val headerTextColor: Color get() = BrandColorNames.headerTextColor()
