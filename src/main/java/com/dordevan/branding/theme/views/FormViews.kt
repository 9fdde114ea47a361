package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.BrandColorNames

/** A form's introduction: body text in the given colour, padded like the form's sections. */
@Composable
fun DescriptionText(text: String, modifier: Modifier = Modifier, textColor: Color = BrandColorNames.primaryText()) {
    Text(
        text = text,
        modifier = modifier.padding(horizontal = Sizes.spacingLarge(), vertical = Sizes.spacingMedium()),
        style = BrandedThemeValues.typography.bodyBase.default,
        color = textColor,
    )
}

/** Empty space between two sections of a form. */
@Composable
fun SectionSpacer(modifier: Modifier = Modifier) {
    Spacer(modifier = modifier.height(Sizes.spacingMedium()))
}

/** A divider line in the theme's divider colour (or the given one). */
@Composable
fun ThemedDivider(modifier: Modifier = Modifier, color: Color = BrandColorNames.divider()) {
    Divider(modifier = modifier, color = color)
}

/** A text link that runs onClick: underlined, in the link colour. */
@Composable
fun LinkButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, fontSize: TextUnit = TextUnit.Unspecified) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = BrandColorNames.link(), fontSize = fontSize, textDecoration = TextDecoration.Underline)
    }
}
