/*
 * Builds a vertically scrolling Compose screen: a full-width header image with a logo centred on
 * it, then a subheading, a title, three icon-and-text bullets and a button row.
 * OviaBrandedLongHpeInterstitial lays all of this out in one column. It passes its two optional
 * callbacks unchanged to HpeInterstitialButton, so the caller handles what happens on a click. The
 * only state kept here is the remembered scroll position. Bullet and Header are private helpers
 * used only by that column, and every colour, size and font comes from the branding theme objects.
 */
package com.britezo.ovia.ui.activity.hpeinterstitial

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.BrandColorNames
import com.britezo.pregnancy.R

/**
 * Draws one row with a 60 dp circular badge and a heading over body text. Merging descendant
 * semantics lets a screen reader announce the heading and text as a single item.
 */
@Composable
private fun Bullet(
    @DrawableRes iconRes: Int,
    @StringRes headingRes: Int,
    @StringRes textRes: Int
) = Row(
    modifier = Modifier
        .padding(top = Sizes.bulletTopPadding())
        .semantics(mergeDescendants = true) {},
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start
) {
    // Semantics are cleared here, so the decorative circle adds nothing to the merged announcement
    // for the row.
    Box(
        Modifier
            .padding(end = Sizes.horizontalPadding())
            .size(60.dp)
            .background(
                color = BrandColorNames.accentBackground(),
                shape = CircleShape,
            )
            .clearAndSetSemantics {},
        contentAlignment = Alignment.Center
    ) {
        // Unspecified tint keeps the drawable's own colours instead of recolouring it with the
        // content colour. The 30 dp width cap keeps the icon inside the 60 dp circle.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .widthIn(max = 30.dp),
            tint = Color.Unspecified
        )
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = headingRes),
            color = BrandColorNames.primaryText(),
            fontSize = Sizes.headingFontSize(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        )
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.padding(top = Sizes.bulletTextTopPadding()),
            color = BrandColorNames.primaryText(),
            fontSize = Sizes.bodyFontSize(),
            fontFamily = AppTypography.getPrimaryFontFamily(),
        )
    }
}

@Composable
private fun Header() = Box(
    modifier = Modifier
        .fillMaxWidth(),
) {
    // Crop scaling fills the full width without distorting the image and trims any overflow. The
    // null description marks it as decorative.
    Image(
        painter = painterResource(R.drawable.hpe_header_background),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxWidth()
    )

    // Drawn after the background image, so this logo plate sits on top of it, centred. Padding
    // comes after background in the chain, so the accent colour also fills the padded margin
    // around the logo.
    Box(
        modifier = Modifier
            .background(
                color = BrandColorNames.accentBackground(),
            )
            .align(Alignment.Center)
            .padding(Sizes.logoPadding())
    ) {
        // This is the only header element with a content description, so the logo is what screen
        // readers announce for the header.
        Image(
            painter = painterResource(R.drawable.logo),
            modifier = Modifier.size(157.dp, 37.dp),
            contentDescription = stringResource(
                id = R.string.logo_content_description
            ),
        )
    }
}

/**
 * Both callbacks default to null and are only forwarded, never called here.
 */
@Composable
fun OviaBrandedLongHpeInterstitial(
    onCompleteProfile: (() -> Unit)? = null,
    onRemindLater: (() -> Unit)? = null
) = Surface(
    color = BrandColorNames.surfaceBackground()
) {
    // The vertical scroll lets the whole screen stay reachable on displays too short to show it at
    // once.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // header
        Header()

        // The horizontal padding is applied to this inner column and not the outer one, so the
        // header above still spans the full screen width.
        Column(
            modifier = Modifier.padding(
                start = Sizes.horizontalPadding(),
                top = Sizes.contentTopPadding(),
                end = Sizes.horizontalPadding()
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // sub header
            Text(
                text = stringResource(R.string.hpe_interstitial_subheading),
                style = AppTypography.linkStyle()
            )
            // heading
            Text(
                text = stringResource(R.string.hpe_interstitial_heading),
                modifier = Modifier.padding(top = Sizes.headingTopPadding()),
                style = AppTypography.titleStyle()
            )
            // bullet points
            Bullet(R.drawable.ic_first_bullet, R.string.first_bullet_heading, R.string.first_bullet_text)
            // Each bullet adds its own top padding, which spaces the three rows evenly.
            Bullet(R.drawable.ic_second_bullet, R.string.second_bullet_heading, R.string.second_bullet_text)
            Bullet(R.drawable.ic_third_bullet, R.string.third_bullet_heading, R.string.third_bullet_text)

            // The arguments are positional: the theme's button spacing first, then the
            // complete-profile callback, then the remind-later callback.
            HpeInterstitialButton(
                Sizes.buttonsSpacing(),
                onCompleteProfile,
                onRemindLater
            )
        }
    }
}
