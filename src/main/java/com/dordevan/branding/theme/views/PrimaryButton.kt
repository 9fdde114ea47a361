/*
 * Draws the brand's primary Material buttons in a regular and a small size. Both wrap Material
 * Button with the same rounded corner radius and a bounded ripple in the brand ripple color. The
 * ripple is driven by one remembered interaction source that is passed to both the indication
 * modifier and the Button. PrimaryButton lets callers override colors, text style and padding.
 * PrimaryButtonSmall fixes its colors and body text style but lets callers change its height.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

@Composable
fun PrimaryButton(
    text: CharSequence,
    modifier: Modifier = Modifier,
    colors: ButtonColors = primaryButtonColors(),
    textStyle: TextStyle = AppTypography.titleStyle(),
    contentPadding: PaddingValues = PaddingValues(horizontal = Sizes.horizontalPadding()),
    onClick: () -> Unit
) {
    // Remembered so the same source survives recomposition; sharing it between indication and
    // Button lets presses on the button drive the custom ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // heightIn sets only a floor, so content taller than buttonHeight makes the button grow.
    Button(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = Sizes.buttonHeight())
            .indication(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = BrandColorNames.rippleColor()
                )
            ),
        interactionSource = interactionSource,
        shape = RoundedCornerShape(
            Sizes.cornerRadius()
        ),
        colors = colors,
        contentPadding = contentPadding
    ) {
        // Only the AnnotatedString overload of Text keeps span styling; any other CharSequence is
        // turned into a plain string with toString first.
        when (text) {
            is AnnotatedString ->
                Text(
                    text = text,
                    style = textStyle
                )

            else -> Text(
                text = text.toString(),
                style = textStyle
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PrimaryButtonSmall(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = Sizes.smallButtonHeight(),
    contentPadding: PaddingValues = PaddingValues(
        vertical = Sizes.verticalPadding(),
        horizontal = Sizes.smallHorizontalPadding()
    ),
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Switches off Material's minimum touch-target enforcement for this subtree, so a height below
    // the usual 48dp is not padded out.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentEnforcement provides false
    ) {
        Button(
            onClick = onClick,
            modifier = modifier
                .heightIn(min = height)
                .indication(
                    interactionSource = interactionSource,
                    indication = ripple(
                        bounded = true,
                        color = BrandColorNames.rippleColor()
                    )
                ),
            interactionSource = interactionSource,
            shape = RoundedCornerShape(
                Sizes.cornerRadius()
            ),
            colors = primaryButtonColors(),
            contentPadding = contentPadding,
            content = {
                Text(
                    text = text,
                    style = AppTypography.bodyStyle()
                )
            }
        )
    }
}

/**
 * Sets only the enabled and disabled backgrounds, with onPrimaryColor used as the disabled
 * background; the other colors keep ButtonDefaults values.
 */
@Composable
private fun primaryButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(
        backgroundColor = BrandColorNames.primaryColor(),
        disabledBackgroundColor = BrandColorNames.onPrimaryColor()
    )
