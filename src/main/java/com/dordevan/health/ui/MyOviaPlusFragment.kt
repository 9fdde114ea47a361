/*
 * Shows the dashboard tab. On every resume it asks the view model to check the health assessment,
 * then draws the ScreenState that this produces. Loading shows a blocking spinner, and an error
 * shows an error screen whose retry repeats the same check. MyOviaPlusUiState shows the member
 * dashboard, ChoiceOptions shows the way into the assessment, and any other state draws nothing. A
 * second flow, progress, carries one-off requests: a wallet web-app event launches that activity,
 * and hideProgress then clears the event.
 */
package com.dordevan.health.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import app.main.AppPreferences
import app.wallet.MemberDashboard
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.BlockingProgressIndicator
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.health.ui.composables.HeaderText
import com.dordevan.health.ui.composables.MemberIntro
import com.dordevan.health.ui.composables.SponsorSection
import com.dordevan.health.viewmodel.ChoiceOptions
import com.dordevan.health.viewmodel.MyOviaPlusUiState
import com.dordevan.health.viewmodel.MyOviaPlusViewModel
import com.dordevan.health.viewmodel.WalletEvent
import com.dordevan.wallet.FirstDollarWebAppActivity
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import config.RemoteConfig
import javax.inject.Inject

/**
 * The Ovia+ tab: the member's dashboard (intro and sponsor), loaded once the health assessment is
 * complete; until then, the way into the health assessment.
 */
class MyOviaPlusFragment : MyOviaPlusFragmentBase() {

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Scoped to this fragment by viewModels(), so it outlives configuration changes, and state and
     * progress both come from this one instance.
     */
    private val viewModel: MyOviaPlusViewModel by viewModels()

    override fun getScreenName(): String = "MyOviaPlusFragment"

    /**
     * Checking on every resume lets the tab move from the assessment entry to the dashboard once
     * the user finishes the assessment opened from AssessmentChoice and comes back.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkHealthAssessmentState()
    }

    @Composable
    override fun ComposableContent() {
        // collectAsState recomposes on each new state, and reading value here picks the branch for
        // the current one.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.LoadingState -> BlockingProgressIndicator()
            is ScreenState.ErrorState -> ErrorScreen(
                ErrorUtils.createRestErrorInfo(LocalContext.current, state.error)
            ) { viewModel.checkHealthAssessmentState() }
            is ScreenState.ContentState -> when (val content = state.type) {
                is MyOviaPlusUiState -> Dashboard(content.dashboard)
                // ChoiceOptions is an object, so it is matched by equality rather than by an is
                // check.
                ChoiceOptions -> AssessmentChoice()
                else -> Unit
            }
            else -> Unit
        }
        // The web app the view model asked for opens once; the request is then cleared.
        val event = (viewModel.progress.collectAsState().value as? DialogState.AboutDialogShown)?.dialog
        // Read during composition because the LaunchedEffect block cannot read composition locals.
        val context = LocalContext.current
        // Keyed on the event, so the effect restarts only when a different event arrives.
        LaunchedEffect(event) {
            if (event is WalletEvent.ShowFirstDollarWeb) {
                FirstDollarWebAppActivity.start(context, event.firstDollarSsoUrl)
                // Clearing the progress state keeps the same event from opening the web app again
                // when the effect restarts.
                viewModel.hideProgress()
            }
        }
    }

    /** The health assessment is not complete: its intro opens from here, as the health tab opens it. */
    @Composable
    private fun AssessmentChoice() {
        val context = LocalContext.current
        // Scrollable so the header, subtitle and button stay reachable on small screens or with
        // large font sizes.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(Sizes.horizontalPadding()),
            verticalArrangement = Arrangement.spacedBy(Sizes.spacingLarge()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HeaderText(stringResource(R.string.lbl_health_assessment))
            Text(stringResource(R.string.health_assessment_intro_subtitle), textAlign = TextAlign.Center)
            PrimaryButton(text = stringResource(R.string.get_started)) {
                // Opens the intro by fragment name through the holder activity. On return,
                // onResume checks the assessment state again.
                BaseFragmentHolderActivity.startFragment(context, "HealthAssessmentIntro")
            }
        }
    }

    @Composable
    private fun Dashboard(dashboard: MemberDashboard) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // An empty imageUrl means no picture is set, so MemberIntro is told the avatar is the
            // default one.
            MemberIntro(
                profile = dashboard.profile,
                avatarIsDefault = dashboard.profile.imageUrl.isEmpty(),
            )
            SponsorSection(dashboard.profile.partnerLogo)
        }
    }
}
