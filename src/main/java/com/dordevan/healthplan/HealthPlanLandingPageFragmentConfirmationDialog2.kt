/*
 * Draws a confirmation dialog body: a circular icon badge, a title, a message and two centred
 * buttons, all inside a padded Column. Both buttons are given the captured dismiss callback as
 * onDismiss. The second button also passes the captured fragment to the fragment class's
 * launchHealthPlanOf when clicked. invoke is composable, so it can only run inside a composition,
 * where it reads string and drawable resources and theme sizes.
 */
package com.dordevan.healthplan

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material.Surface
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryDialogButton

/**
 * Holds the dismiss callback and the fragment so that invoke needs no parameters; only code in the
 * same module can construct it.
 */
class HealthPlanLandingPageFragmentConfirmationDialog2 internal constructor(
    private val dismiss: () -> Unit,
    private val fragment: HealthPlanLandingPageFragment,
) {

    @Composable
    operator fun invoke() {
        Surface {
            // Column children are centred on both axes and inset by the theme content padding.
            Column(Modifier.padding(Sizes.contentPadding()), Arrangement.Center, Alignment.CenterHorizontally) {
                // The badge is a fixed 130 dp square, clipped to a circle and filled with the icon
                // background colour, with its image centred.
                Box(
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = Sizes.contentPadding())
                        .size(130.dp)
                        .clip(CircleShape)
                        .background(BrandColorNames.iconBackground()),
                    Alignment.Center
                ) {
                    // A null content description marks the image as decorative for accessibility
                    // services.
                    Image(painterResource(R.drawable.ic_oviaplus_crown_circle), null)
                }
                // The explicit fontSize takes precedence over the font size in the button style.
                Text(
                    stringResource(R.string.health_plan_success_dialog_title),
                    fontSize = Sizes.titleFontSize(),
                    style = AppTypography.buttonStyle()
                )
                // The message is padded at the start but not the end, with bottom spacing before
                // the buttons.
                Text(
                    text = stringResource(R.string.health_plan_success_dialog_message),
                    modifier = Modifier.padding(
                        start = Sizes.itemSpacing(), top = Sizes.contentPadding(), bottom = Sizes.bottomSpacing()
                    )
                )
                // This button gets no onClick, only the dismiss callback.
                PrimaryDialogButton(
                    stringResource(R.string.health_plan_success_dialog_cta), Modifier.align(Alignment.CenterHorizontally),
                    onDismiss = dismiss
                )
                // The fragment is handed over only on click, and dismiss is passed here as well.
                PrimaryDialogButton(
                    stringResource(R.string.health_plan_go_to_plan_button), Modifier.padding(top = Sizes.itemSpacing())
                        .align(Alignment.CenterHorizontally),
                    onClick = {
                        HealthPlanLandingPageFragment.launchHealthPlanOf(fragment)
                    },
                    onDismiss = dismiss
                )
            }
        }
    }
}
