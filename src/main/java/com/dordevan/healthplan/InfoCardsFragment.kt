package com.dordevan.healthplan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import com.dordevan.branding.theme.BrandColors
import com.dordevan.branding.theme.Sizes
import resources.stringResource

/**
 * Shared row content for a text button: the label with brand color, brand text size and a text
 * decoration.
 */
private val textButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(HealthPlanStrings.textButtonLabel), color = BrandColors.textButtonColor(), fontSize = Sizes.textSize(), style = TextStyle(textDecoration = TextDecoration.Companion.d()))
}
