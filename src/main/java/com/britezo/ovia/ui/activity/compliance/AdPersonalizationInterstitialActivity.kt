/*
 * Draws the interstitial with Jetpack Compose from the view model's state. The view model is built
 * by a factory from the application's rest service and preferences. In renderContent, the error
 * and loading states get their own screens. The content state carries a type that either draws the
 * form or, once the values are saved, logs that and finishes. The switch writes the view model's
 * consentState directly, and both the Save button and the error screen's retry call save, so a
 * retry repeats the save instead of reloading anything.
 */
package com.britezo.ovia.ui.activity.compliance

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import analytics.Analytics
import app.main.BaseApplication
import com.britezo.ovia.theme.AppThemeDefaultColors
import com.britezo.ovia.ui.fragment.settings.privacy.SecurityPromptView
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Switch
import dagger.hilt.android.AndroidEntryPoint
import com.britezo.pregnancy.R

/**
 * The ad personalization interstitial that the timeline opens (and the debug menu previews): one
 * switch for consent to personalized ads from sensitive data, starting from the stored choice,
 * and a Save button. A saved choice finishes the screen; a failed save leaves it open.
 */
@AndroidEntryPoint
class AdPersonalizationInterstitialActivity : Hilt_AdPersonalizationInterstitialActivity() {
    /**
     * The factory runs only when no view model of this type is stored for the activity yet, so a
     * rotation keeps the same instance and the switch position it holds.
     */
    private val viewModel: AdPersonalizationInterstitialViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                AdPersonalizationInterstitialViewModel(app.restService, app.preferences)
            }
        }
    }

    @Composable
    private fun renderContent() {
        // collectAsState recomposes this block on every new state; any state other than the three
        // listed draws nothing.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> ErrorScreen(
                errorInfo = ErrorUtils.defaultError(context = LocalContext.current),
                onRetry = { viewModel.save() }
            )

            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // The content state's type is cast to AdPersonalizationInterstitialState, and only
                // its ShowContent and ValuesSaved instances lead anywhere.
                when (state.type as AdPersonalizationInterstitialState) {
                    AdPersonalizationInterstitialState.ShowContent.INSTANCE -> renderInterstitialScreen()
                    AdPersonalizationInterstitialState.ValuesSaved.INSTANCE -> {
                        // Logged while composing the saved state, just before the activity closes,
                        // separately from the view logged in onStart.
                        Analytics.logScreen("AdPersonalizationInterstitialSaved")
                        finish()
                    }
                }
            }

            else -> Unit
        }
    }

    @Composable
    private fun renderInterstitialScreen() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = stringResource(R.string.ad_personalization_title),
                modifier = Modifier.padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.contentPadding()),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.ad_personalization_message),
                modifier = Modifier.padding(horizontal = Sizes.horizontalPadding())
            )
            // Reads and writes consentState, so the toggle's position lives in the view model
            // rather than in the composition and survives recomposition.
            Switch(
                checked = viewModel.consentState.value,
                onCheckedChange = { viewModel.consentState.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.contentPadding()),
                text = stringResource(R.string.ad_personalization_toggle)
            )
            SecurityPromptView(
                iconResId = R.drawable.securityIcon,
                titleResId = R.string.security_prompt_title,
                bodyResId = R.string.security_prompt_body
            )
            // Only this button and the error screen's retry call save; moving the switch by itself
            // changes nothing but consentState.
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Sizes.contentPadding()),
                onClick = { viewModel.save() }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole screen is composed inside the app's default-color theme, so every state shares
        // it.
        setContent {
            AppThemeDefaultColors {
                renderContent()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so coming back to it from another app
        // logs one more view.
        Analytics.logScreen("AdPersonalizationInterstitialViews")
    }
}
