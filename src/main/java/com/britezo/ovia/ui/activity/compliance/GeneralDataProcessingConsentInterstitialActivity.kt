/*
 * Shows a consent interstitial that the user cannot leave with the back button and that closes
 * itself once consent is saved. onCreate blocks back navigation and sets Compose content, and
 * renderContent picks what to draw from the view model's state. An error shows a retry screen,
 * loading shows a spinner, and content either draws the form or, on success, logs and finishes.
 * The form's checkbox reads and writes viewModel.generalDataProcessingConsent, and both the submit
 * button and the error retry call viewModel.submit(), so every save attempt goes through the view
 * model.
 */
package com.britezo.ovia.ui.activity.compliance

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.textRequiredFields
import com.britezo.ovia.theme.AppThemeDefaultColors
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.PhraseLinkifierCompose
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import analytics.Analytics
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GeneralDataProcessingConsentInterstitialActivity : Hilt_GeneralDataProcessingConsentInterstitialActivity() {
    private val viewModel: GeneralDataProcessingConsentInterstitialViewModel by viewModels()
    /**
     * Constructed with enabled set to true and an empty handleOnBackPressed, so while registered
     * it consumes every back press and the activity stays open until it calls finish().
     */
    private class BackPressedCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // back disabled
        }
    }

    @Composable
    private fun renderContent() {
        // collectAsState recomposes this block on each new state value; any ScreenState subtype
        // not listed falls to the else branch and draws nothing.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> ErrorScreen(
                errorInfo = ErrorUtils.defaultError(context = LocalContext.current),
                onRetry = { viewModel.submit() }
            )

            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // The `as` cast throws ClassCastException if the content type is anything other
                // than GeneralDataProcessingConsentInterstitialState.
                when (state.type as GeneralDataProcessingConsentInterstitialState) {
                    GeneralDataProcessingConsentInterstitialState.ShowContent.INSTANCE -> renderInterstitialScreen()
                    // Success is the only path in this class that closes the screen: it logs the
                    // saved event, then finish() ends the activity.
                    GeneralDataProcessingConsentInterstitialState.Success.INSTANCE -> {
                        Analytics.logScreen("GeneralDataProcessingInterstitialSaved")
                        finish()
                    }
                }
            }

            else -> Unit
        }
    }

    @Composable
    fun renderInterstitialScreen(modifier: Modifier = Modifier.Companion) {
        // verticalScroll lets the four sections scroll when they are taller than the screen; they
        // are drawn top to bottom in call order.
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            renderHeader()
            renderMainContent()
            renderSecurityPrompt()
            renderButtonSection()
        }
    }

    @Composable
    private fun renderHeader() {
        // aspectRatio(2.5f) derives height from width, so a 400dp-wide screen gets a 160dp-tall
        // header.
        Box(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .aspectRatio(headerAspectRatio),
            contentAlignment = Alignment.Companion.Center
        ) {
            // Crop scales the background to cover the whole box and trims whatever overflows.
            Image(
                painter = painterResource(R.drawable.headerBackground),
                contentDescription = null,
                modifier = Modifier.Companion.fillMaxSize(),
                contentScale = ContentScale.Companion.Crop
            )
            // Drawn after the background so it sits on top, centered by the Box and sized to 70%
            // of the width, e.g. 280dp on a 400dp screen.
            Image(
                painter = painterResource(R.drawable.headerLogo),
                contentDescription = stringResource(R.string.logoContentDescription),
                modifier = Modifier.Companion
                    .fillMaxWidth(0.7f)
            )
        }
    }

    @Composable
    private fun renderMainContent() {
        Column {
            Row(
                modifier = Modifier.Companion.padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.contentPadding()),
                verticalAlignment = Alignment.Companion.CenterVertically
            ) {
                // weight(1f) gives the title all row width left over after the fixed 60dp icon
                // circle, so long titles wrap rather than push the icon off screen.
                Text(
                    text = stringResource(R.string.title),
                    modifier = Modifier.Companion
                        .weight(1f)
                        .padding(start = Sizes.titlePadding(), end = Sizes.contentPadding()),
                    fontWeight = FontWeight.Companion.Bold
                )
                // Modifier order matters: padding is applied outside, then clip makes the
                // following background circular, and size fixes the circle at iconTextFieldLength.
                Column(
                    modifier = Modifier.Companion
                        .padding(end = Sizes.titlePadding())
                        .clip(CircleShape)
                        .background(BrandColorNames.iconBackground())
                        .size(iconTextFieldLength),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(R.drawable.titleIcon),
                        contentDescription = null,
                        tint = BrandColorNames.iconTint()
                    )
                }
            }
            textRequiredFields(modifier = Modifier.Companion.padding(start = Sizes.horizontalPadding()))
            // The consent text gets a link on the phrase "email" whose value is a mailto: URI
            // built from the contactEmail string, so the address itself lives in one resource.
            PhraseLinkifierCompose(R.string.consentText)
                .addLink(
                    linkText = "email",
                    linkSpec = PhraseLinkifierCompose.LinkSpec(
                        type = R.string.contactEmail,
                        value = "mailto:${stringResource(R.string.contactEmail)}"
                    )
                )
                .LinkedCheckbox(
                    checked = viewModel.generalDataProcessingConsent.value,
                    onCheckedChange = { viewModel.generalDataProcessingConsent.value = it },
                    modifier = Modifier.Companion.padding(start = Sizes.sectionPadding(), end = Sizes.horizontalPadding()),
                    enabled = viewModel.generalDataProcessingConsent.isSelected(),
                    errorMessage = if (viewModel.generalDataProcessingConsent.isFlagged()) stringResource(viewModel.generalDataProcessingConsent.errorRes) else null,
                    isRequired = true
                )
        }
    }

    @Composable
    private fun renderSecurityPrompt() {
        Column {
            // Padding, background, then padding again: the outer padding insets the rounded
            // background from the screen edges, and the inner padding keeps the icon and text off
            // the background's border.
            Row(
                modifier = Modifier.Companion
                    .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.contentPadding())
                    .background(BrandColorNames.promptBackground(), RoundedCornerShape(Sizes.cornerRadius()))
                    .padding(Sizes.contentPadding()),
                verticalAlignment = Alignment.Companion.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.securityIcon),
                    contentDescription = null,
                    modifier = Modifier.Companion.size(Sizes.iconSize()),
                    tint = BrandColorNames.iconTint()
                )
                // weight(1f) lets the message take the rest of the row beside the fixed-size icon
                // and wrap onto several lines.
                Text(
                    text = stringResource(R.string.securityMessage),
                    modifier = Modifier.Companion
                        .weight(1f)
                        .padding(start = Sizes.contentPadding()),
                    lineHeight = Sizes.textLineHeight()
                )
            }
        }
    }

    @Composable
    private fun renderButtonSection() {
        Column(
            modifier = Modifier.Companion
                .padding(bottom = Sizes.sectionPadding())
        ) {
            // The button only calls viewModel.submit(); what happens next comes back through the
            // state flow that renderContent observes.
            PrimaryButton(
                text = stringResource(R.string.submitButton),
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(start = Sizes.contentPadding(), top = Sizes.buttonTopPadding(), end = Sizes.contentPadding()),
                onClick = { viewModel.submit() }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this as the lifecycle owner ties the callback to the activity, so it is active
        // only while the activity is at least started and is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            BackPressedCallback()
        )
        setContent {
            AppThemeDefaultColors {
                renderContent()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the views event is logged again after
        // the app is backgrounded and resumed, not just once per creation.
        Analytics.logScreen("GeneralDataProcessingInterstitialViews")
    }

    companion object {
        /**
         * Width-to-height ratio of the header box used by renderHeader.
         */
        private val headerAspectRatio = 2.5f
        /**
         * Diameter of the circular icon background beside the title.
         */
        private val iconTextFieldLength = 60.dp
    }
}
