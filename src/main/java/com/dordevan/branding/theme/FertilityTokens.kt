package com.dordevan.branding.theme

import androidx.compose.ui.unit.Dp

// Written for the build (missing in the first commit): the theme values the fertility profile
// screens (postpartum info) import by name as top-level values, read at each use from Sizes.

val contentHorizontalPadding: Dp get() = Sizes.horizontalPadding()
val buttonHorizontalPadding: Dp get() = Sizes.buttonHorizontalPadding()
val buttonVerticalPadding: Dp get() = Sizes.buttonVerticalPadding()
