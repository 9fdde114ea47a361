/*
 * Draws health plan enrollment prompts that share one layout: a scrolling column with a title, a
 * body and two buttons. The three public screens differ only in the title and body string
 * resources they pass to PlainHpeInterstitial. PlainHpeInterstitial forwards both callbacks
 * unchanged to HpeInterstitialButton. HpeInterstitialButton is public, takes nullable callbacks
 * and a spacing, and draws only the button pair.
 */
package com.britezo.ovia.ui.activity.hpeinterstitial

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryButton

/**
 * The health plan interstitial's screens other than the Ovia branded long one
 * (OviaBrandedLongHpeInterstitial): a title, a body, a button that starts the health plan
 * enrollment and one that puts it off.
 */
@Composable
fun appBrandedLongHpeInterstitial(onStartHealthPlanEnrollment: () -> Unit, onRemindLater: () -> Unit) =
    PlainHpeInterstitial(
        R.string.hpe_interstitial_app_long_title,
        R.string.hpe_interstitial_app_long_body,
        onStartHealthPlanEnrollment,
        onRemindLater
    )

/**
 * Same layout as the long app screen, with the short title and body strings.
 */
@Composable
fun appBrandedShortHpeInterstitial(onStartHealthPlanEnrollment: () -> Unit, onRemindLater: () -> Unit) =
    PlainHpeInterstitial(
        R.string.hpe_interstitial_app_short_title,
        R.string.hpe_interstitial_app_short_body,
        onStartHealthPlanEnrollment,
        onRemindLater
    )

/**
 * Same layout again, with the ovia short title and body strings.
 */
@Composable
fun oviaBrandedShortInterstitial(onStartHealthPlanEnrollment: () -> Unit, onRemindLater: () -> Unit) =
    PlainHpeInterstitial(
        R.string.hpe_interstitial_ovia_short_title,
        R.string.hpe_interstitial_ovia_short_body,
        onStartHealthPlanEnrollment,
        onRemindLater
    )

/**
 * The surface paints the brand background behind the column. The column scrolls, so a long body on
 * a small screen stays readable; the buttons follow the body rather than being pinned to the
 * bottom.
 */
@Composable
private fun PlainHpeInterstitial(
    @StringRes titleRes: Int,
    @StringRes bodyRes: Int,
    onStartHealthPlanEnrollment: () -> Unit,
    onRemindLater: () -> Unit
) = Surface(color = BrandColorNames.surfaceBackground()) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.contentTopPadding()),
        verticalArrangement = Arrangement.Top
    ) {
        Text(text = stringResource(titleRes), style = AppTypography.titleStyle())
        // The body takes its color, size and font from separate theme values rather than one text
        // style, with heading padding above it.
        Text(
            text = stringResource(bodyRes),
            modifier = Modifier.padding(top = Sizes.headingTopPadding()),
            color = BrandColorNames.primaryText(),
            fontSize = Sizes.bodyFontSize(),
            fontFamily = AppTypography.getPrimaryFontFamily(),
        )
        // Argument order matters: the enrollment callback drives the first button and remind-later
        // the second, so swapping them swaps what the buttons do.
        HpeInterstitialButton(Sizes.buttonsSpacing(), onStartHealthPlanEnrollment, onRemindLater)
    }
}

/**
 * The interstitial's two buttons, [spacing] apart: start the health plan enrollment, and remind
 * later. A null callback leaves its button doing nothing.
 */
@Composable
fun HpeInterstitialButton(
    spacing: Dp,
    onCompleteProfile: (() -> Unit)?,
    onRemindLater: (() -> Unit)?
) = Column(
    modifier = Modifier
        .fillMaxWidth()
        .padding(top = Sizes.contentTopPadding()),
    verticalArrangement = Arrangement.spacedBy(spacing)
) {
    // The column's spacedBy gap goes only between the two buttons; its top padding separates them
    // from the content above.
    PrimaryButton(
        text = stringResource(R.string.hpe_interstitial_start),
        modifier = Modifier.fillMaxWidth(),
        onClick = { onCompleteProfile?.invoke() }
    )
    // Remind later is a text button in the link style, less prominent than the primary button
    // above it.
    TextButton(
        onClick = { onRemindLater?.invoke() },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(text = stringResource(R.string.hpe_interstitial_remind_later), style = AppTypography.linkStyle())
    }
}
