/*
 * Holds one composable lambda, built once, that draws the delete icon as a resource string in the
 * icon font, with the theme's colour and size.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.Fonts
import com.dordevan.branding.theme.ThemeColors
import com.britezo.pregnancy.R

/**
 * The empty clearAndSetSemantics block drops the glyph's own text from the semantics tree, so the
 * raw icon string is never read out.
 */
@Suppress("ObjectPropertyNaming", "PropertyName")
internal object ContractionTimerSingletons {
    // Delete glyph, hidden from accessibility services
    val lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ic_delete),
            modifier = Modifier.clearAndSetSemantics {},
            color = ThemeColors.deleteIconColor,
            fontSize = Dimens.deleteIconSize,
            fontFamily = Fonts.iconFontFamily
        )
    }
}
