/*
 * Two composables draw outlined buttons whose background the caller chooses, while border, label
 * and content color come from BrandColorNames.inverseContent(). Each adds a minimum height to the
 * caller's modifier and gets its colors from the shared private helper inverseButtonColors. Each
 * then passes everything to Material OutlinedButton with a rounded shape from
 * Sizes.cornerRadius(). The small variant takes height and padding as parameters, turns off
 * minimum touch-target enforcement and centers body-style text, while the regular one uses
 * title-style text and a fixed 1.dp border.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

/**
 * Outlined button in inverse colors: the caller picks the background, while border and text always
 * use BrandColorNames.inverseContent().
 */
@Composable
fun InverseButton(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = BrandColorNames.inverseBackground(),
    onClick: () -> Unit
) {
    // heightIn sets only a floor, so a label that needs more room can still make the button
    // taller.
    val btnModifier = modifier
        .heightIn(min = Sizes.buttonHeight())

    // Only horizontal padding is given, so vertical padding is zero and height comes from the
    // minimum height and the text.
    val padding = PaddingValues(horizontal = Sizes.buttonHorizontalPadding())

    // The shared helper keeps both variants' content color identical to their border and label
    // color.
    val colors = inverseButtonColors(backgroundColor)

    // The border width here is a fixed 1.dp, whereas the small variant reads Sizes.borderWidth().
    OutlinedButton(
        onClick = { onClick() },
        modifier = btnModifier,
        shape = RoundedCornerShape(Sizes.cornerRadius()),
        border = BorderStroke(1.dp, BrandColorNames.inverseContent()),
        colors = colors,
        contentPadding = padding,
    ) {
        // The color is set on the Text itself, so the label matches the border even if a different
        // content color is in effect.
        Text(
            text = text,
            color = BrandColorNames.inverseContent(),
            style = AppTypography.titleStyle()
        )
    }
}

/**
 * Smaller variant of [InverseButton].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun InverseButtonSmall(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = BrandColorNames.inverseBackground(),
    height: Dp = Sizes.smallButtonHeight(),
    contentPadding: PaddingValues = PaddingValues(
        horizontal = Sizes.smallButtonHorizontalPadding(),
        vertical = Sizes.smallButtonVerticalPadding()
    ),
    onClick: () -> Unit
) {
    // The height parameter is a floor, not a fixed size; it defaults to Sizes.smallButtonHeight().
    val btnModifier = modifier
        .heightIn(min = height)

    val colors = inverseButtonColors(backgroundColor)

    // Lets the button be smaller than the minimum interactive size.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        // The override reaches only this button and its content, because the provider scope ends
        // right after it.
        OutlinedButton(
            onClick = { onClick() },
            modifier = btnModifier,
            shape = RoundedCornerShape(Sizes.cornerRadius()),
            border = BorderStroke(Sizes.borderWidth(), BrandColorNames.inverseContent()),
            colors = colors,
            contentPadding = contentPadding,
        ) {
            // Center alignment matters when the label wraps onto several lines inside a narrow
            // small button.
            Text(
                text = text,
                color = BrandColorNames.inverseContent(),
                style = AppTypography.bodyStyle(),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Content color matches the border and text, so every foreground part uses
 * BrandColorNames.inverseContent() whatever background is passed.
 */
@Composable
private fun inverseButtonColors(backgroundColor: Color = BrandColorNames.inverseBackground()): ButtonColors {
    // Only background and content colors are overridden; disabled colors keep the Material
    // outlinedButtonColors defaults.
    return ButtonDefaults.outlinedButtonColors(
        backgroundColor = backgroundColor,
        contentColor = BrandColorNames.inverseContent()
    )
}
