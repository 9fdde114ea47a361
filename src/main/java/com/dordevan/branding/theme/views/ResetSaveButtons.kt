/*
 * Draws a full-width row with a Reset and a Save outlined button that share one color and one
 * enabled flag. ResetSaveButtons builds the padded Row and passes its RowScope into
 * RectangleOutlineButton twice, which lets each button use the row-only weight modifier. Clicking
 * a button runs the matching callback from the caller. Sizes come from the theme's Sizes object,
 * and the labels come from string resources.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.britezo.pregnancy.R

@Composable
private fun RectangleOutlineButton(
    rowScope: RowScope,
    label: String,
    buttonColor: Color,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Only the background and content colors are overridden: the background comes from the brand
    // palette and the content color from the caller.
    val colors = ButtonDefaults.outlinedButtonColors(
        backgroundColor = BrandColorNames.buttonBackground(),
        contentColor = buttonColor,
    )

    OutlinedButton(
        onClick = onClick,
        modifier = rowScope.run {
            Modifier
                .padding(horizontal = Sizes.buttonHorizontalPadding())
                .fillMaxWidth()
                .weight(weight = 1f)
        },
        enabled = enabled,
        shape = RoundedCornerShape(Sizes.buttonCornerRadius()),
        border = BorderStroke(Sizes.buttonBorderWidth(), buttonColor),
        colors = colors,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(start = Sizes.buttonLabelStartPadding()),
            color = buttonColor,
            fontSize = Sizes.buttonLabelFontSize(),
            fontWeight = FontWeight.Medium,
            letterSpacing = Sizes.buttonLabelLetterSpacing(),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun ResetSaveButtons(
    buttonColor: Color,
    enabled: Boolean,
    onResetClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, with full width and padding added after it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = Sizes.buttonRowStartPadding(),
                end = Sizes.buttonRowEndPadding(),
                bottom = Sizes.buttonRowBottomPadding()
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both buttons get the same enabled flag, so one cannot be disabled without the other.
        RectangleOutlineButton(
            rowScope = this,
            label = stringResource(R.string.reset),
            buttonColor = buttonColor,
            enabled = enabled,
            onClick = onResetClicked,
        )

        RectangleOutlineButton(
            rowScope = this,
            label = stringResource(R.string.save),
            buttonColor = buttonColor,
            enabled = enabled,
            onClick = onSaveClicked,
        )
    }
}
