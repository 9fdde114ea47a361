/*
 * Wraps Compose content in MaterialTheme and hands the brand colours, ripple colour and typography
 * down through composition locals. It also paints the system status bar with the theme's status
 * bar colour.
 */
package com.dordevan.branding.theme

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

val defaultColors = ThemeColors()

val defaultTypography = Typography()

/**
 * These are static locals: a reader outside any provider gets the defaults, and changing the
 * provided value recomposes the whole subtree below the provider.
 */
val LocalThemeColors = staticCompositionLocalOf { defaultColors }
val LocalTypography = staticCompositionLocalOf { defaultTypography }

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BrandedTheme(
    themeColors: ThemeColors = defaultColors,
    typography: Typography = defaultTypography,
    content: @Composable () -> Unit
) {
    val systemUiController = rememberSystemUiController()
    // SideEffect runs after each successful composition, so the status bar keeps up with
    // themeColors whenever it changes.
    SideEffect {
        systemUiController.setStatusBarColor(themeColors.statusBarColor)
    }
    // MaterialTheme takes its typography from AppTypography, not from the typography parameter;
    // that parameter reaches content only through LocalTypography.
    MaterialTheme(
        typography = AppTypography.getTypography()
    ) {
        CompositionLocalProvider(
            LocalThemeColors provides themeColors,
            // The ripple takes BrandColors COLOR_40 (PrimaryRippleTheme, in the form Compose 1.7 reads).
            LocalRippleConfiguration provides RippleConfiguration(color = Color(BrandColors.getColor40().toULong())),
            LocalTypography provides typography,
            content = content
        )
    }
}
