package com.dordevan.branding.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * The theme values of the nearest BrandedTheme (BrandedThemeValues.java in Kotlin, so that the
 * views read them as composable properties). Both read composition locals, so they must be read
 * during composition.
 */
object BrandedThemeValues {
    val colors: ThemeColors
        @Composable @ReadOnlyComposable get() = LocalThemeColors.current

    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalTypography.current
}
