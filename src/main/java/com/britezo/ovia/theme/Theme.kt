package com.britezo.ovia.theme

import androidx.compose.runtime.Composable
import app.main.BaseApplication
import com.dordevan.branding.theme.BrandedTheme

@Composable
fun AppTheme(
    content: @Composable () -> Unit
) {
    // The colors are read from the application instance each time this composes: getDefaultTheme()
    // is the colour theme picked in the settings, getBrandTheme() the brand's fixed default.
    val themeColors = BaseApplication.getInstance().defaultTheme

    BrandedTheme(
        themeColors = themeColors,
        content = content
    )
}

/**
 * Same as AppTheme, but always applies the default theme colors.
 */
@Composable
fun AppThemeDefaultColors(
    content: @Composable () -> Unit
) {
    val defaultTheme = BaseApplication.getInstance().brandTheme

    BrandedTheme(
        themeColors = defaultTheme,
        content = content
    )
}
