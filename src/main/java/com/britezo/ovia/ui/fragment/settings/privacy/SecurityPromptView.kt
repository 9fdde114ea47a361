/*
 * Draws a rounded, tinted card with an icon beside a bold title, a body text and a footer line.
 * Callers pass the icon, title and body as resource ids, while the footer always comes from fixed
 * string resources. Padding placed before and after the background makes the card inset from its
 * surroundings and its content inset from the card edge.
 */
package com.britezo.ovia.ui.fragment.settings.privacy

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.getRegularAndBoldText
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

@Composable
fun SecurityPromptView(
    @DrawableRes iconResId: Int,
    @StringRes titleResId: Int,
    @StringRes bodyResId: Int,
    modifier: Modifier = Modifier,
    background: Color = BrandColorNames.defaultColor()
) {
    // Modifier order sets the layout: the first padding (with no bottom) offsets the card, the
    // background then paints the rounded shape, and the last padding spaces the content inside it.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .padding(
                start =Sizes.horizontalPadding(),
                top = Sizes.verticalPadding(),
                end = Sizes.horizontalPadding(),
                bottom = 0.dp
            )
            .background(background, shape = RoundedCornerShape(Sizes.cornerRadius()))
            .padding(Sizes.smallPadding())
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so it has no content description and is tinted with the
            // brand's default color; its top padding is applied inside the fixed size, shifting
            // the drawn icon down.
            Icon(
                painter = painterResource(iconResId),
                contentDescription = null,
                modifier = Modifier
                    .size(Sizes.iconSize())
                    .padding(top = Sizes.iconTopPadding()),
                tint = BrandColorNames.defaultColor()
            )
            // The text column starts a small gap to the right of the icon.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(start = Sizes.smallPadding())
            ) {
                Text(
                    text = stringResource(titleResId),
                    fontWeight = FontWeight.Bold,
                )
                // Bottom padding separates the body from the footer.
                Text(
                    text = stringResource(bodyResId),
                    modifier = Modifier.padding(bottom = Sizes.smallPadding())
                )
                // The footer string has its bold_text placeholder filled with a literal marker,
                // then is passed with the bold string resource to getRegularAndBoldText to build
                // the styled text.
                Text(
                    text = getRegularAndBoldText(Phrase.from(LocalContext.current, R.string.security_prompt_footer)
                        .put("bold_text", "[bold]")
                        .format()
                        .toString(), stringResource(R.string.security_prompt_footer_bold)),
                )
            }
        }
    }
}
