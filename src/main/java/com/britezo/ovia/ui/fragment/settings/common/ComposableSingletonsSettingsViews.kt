/*
 * Stores one composable lambda, callable inside a RowScope, that shows the settings button label
 * as text sized by the theme's button text size and styled with its headline style.
 */
package com.britezo.ovia.ui.fragment.settings.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.AppTypography
import com.britezo.ovia.R

internal object ComposableSingletonsSettingsViews {
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_button_label),
            fontSize = Sizes.buttonTextSize(),
            style = AppTypography.headlineStyle()
        )
    }
}
