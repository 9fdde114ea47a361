/*
 * Shows a Compose landing page for a health plan, with one of three layouts picked by the consumer
 * type inside the view model's screen state. A progress indicator is shown until that state is
 * content. Picking a layout also sets eventName and sourceStatus: onPause logs eventName, and the
 * launch intent carries sourceStatus as the landing page version. Buttons go through the view
 * model's onContinue, and the plan flow starts when the state becomes LaunchHealthPlanEvent. If
 * that flow returns RESULT_OK, the host activity finishes with the same result. A separate dialog
 * layer follows the view model's progress flow, and onResume calls initialize each time the screen
 * comes back.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.viewModels
import analytics.Analytics
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.healthplan.LandingCarousel
import com.dordevan.healthplan.data.model.ui.HealthPlanUiModel
import com.dordevan.healthplan.viewmodel.ConfirmationDialogEvent
import com.dordevan.healthplan.viewmodel.ConfirmedConsumer
import com.dordevan.healthplan.viewmodel.HealthPlanLandingViewModel
import com.dordevan.healthplan.viewmodel.LaunchHealthPlanEvent
import com.dordevan.healthplan.viewmodel.OviaPlusMember
import com.dordevan.healthplan.viewmodel.UnconfirmedConsumerEvent
import com.dordevan.healthplan.LandingBenefitCoverageDetails
import com.britezo.ovia.ui.view.compose.InsuranceDetailsUi
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.squareup.phrase.Phrase
import javax.inject.Inject
import app.main.AppPreferences

class HealthPlanLandingPageFragment : LandingPageFragmentBase() {

    /**
     * Obtained with viewModels(), so it is scoped to this fragment and keeps its state across
     * recompositions and configuration changes.
     */
    private val viewModel: HealthPlanLandingViewModel by viewModels()
    /**
     * Set in onAttach from the arguments and empty when the argument is absent; comparing it with
     * "signup" picks both the event name suffix and whether a source parameter is logged.
     */
    private var source = ""
    /**
     * Stays "none" until a consumer layout is composed, then becomes "unconfirmed", "confirmed" or
     * "ovia_plus". If LaunchHealthPlanEvent is the first content state seen, the flow launches
     * with "none".
     */
    private var sourceStatus: String = "none"
    /**
     * Assigned only while one of the three consumer states is composed, and read in onPause, which
     * logs nothing until at least one of those states has been shown.
     */
    private lateinit var eventName: String
    /**
     * Read during composition for the first name and in launchHealthPlan for the intent, so it
     * must be injected before the content is first composed.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * Registered in a property initializer so registration happens before the fragment is created,
     * which the Activity Result API requires; registering later, for example from a click, throws.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onHealthPlanResult(it)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading the argument here sets source before any composition or onPause can use it; a
        // missing bundle or key gives "".
        source = arguments?.getString(ARG_SOURCE, "") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set again each time the view is recreated.
        requireActivity().setTitle(R.string.ovia_plus_member_label)
    }

    @Composable
    override fun ComposableContent() {
        // Both layers are composed side by side, so a dialog can appear over the page or over the
        // progress indicator, whatever the screen state is.
        Content()
        Dialogs()
    }

    @Composable
    fun Content() {
        // One lambda is shared by all three layouts. No button starts the flow directly; in this
        // code the launch happens only in the LaunchHealthPlanEvent branch below.
        val launchHealthPlanAction = { viewModel.onContinue() }
        val state by viewModel.state.collectAsState()
        // Any non-content state shows only the spinner. For LaunchHealthPlanEvent, a
        // LaunchedEffect keyed on the event starts the flow once per distinct event, so
        // recomposing with the same event doesn't relaunch, and eventName and sourceStatus keep
        // their earlier values.
        if (state !is ScreenState.ContentState) {
            ProgressIndicator()
        } else {
            // Each shown state also picks the analytics event reported in onPause
            when (val authType = (state as ScreenState.ContentState).type) {
                is UnconfirmedConsumerEvent -> {
                    // This runs during composition, so every recomposition writes it again and the
                    // last layout composed wins. Example: source "signup" gives
                    // "HPELandingUnconfirmedConsumerAS", logged with no parameters; source "home"
                    // gives "HPELandingUnconfirmedConsumer", logged with source "home".
                    eventName = if (source == "signup") {
                        "HPELandingUnconfirmedConsumerAS"
                    } else {
                        "HPELandingUnconfirmedConsumer"
                    }
                    sourceStatus = "unconfirmed"
                    // Close goes through the back dispatcher, so any registered back callbacks run
                    // before the activity's default back handling.
                    UnconfirmedConsumerContent(
                        userFirstName = config.userFirstName,
                        launchHealthPlan = launchHealthPlanAction,
                        closePage = { requireActivity().onBackPressedDispatcher.onBackPressed() }
                    )
                }

                is ConfirmedConsumer -> {
                    eventName = if (source == "signup") {
                        "HPELandingConfirmedConsumerAS"
                    } else {
                        "HPELandingConfirmedConsumer"
                    }
                    sourceStatus = "confirmed"
                    // Only the details of the ui model are passed here; the confirmed layout reads
                    // no coverage fields.
                    ConfirmedConsumerContent(
                        benefitDetailsUi = authType.uiModel.details,
                        userFirstName = config.userFirstName,
                        launchHealthPlan = launchHealthPlanAction
                    )
                }

                is OviaPlusMember -> {
                    eventName = if (source == "signup") {
                        "HPELandingOviaPlusAS"
                    } else {
                        "HPELandingOviaPlus"
                    }
                    sourceStatus = "ovia_plus"
                    OviaPlusMemberContent(
                        content = authType.uiModel,
                        userFirstName = config.userFirstName,
                        launchHealthPlan = launchHealthPlanAction
                    )
                }

                is LaunchHealthPlanEvent -> LaunchedEffect(authType) { launchHealthPlan() }
            }
        }
    }

    @Composable
    private fun Dialogs() {
        // Only AboutDialogShown carrying a ConfirmationDialogEvent shows anything; every other
        // progress state draws no dialog.
        val state by viewModel.progress.collectAsState()
        if (state is DialogState.AboutDialogShown) {
            // The explicit cast is needed because a delegated local can't be smart-cast after the
            // is check.
            when ((state as DialogState.AboutDialogShown).dialog) {
                is ConfirmationDialogEvent -> ConfirmationDialog(dismiss = viewModel::hideProgress)
            }
        }
    }

    @Composable
    private fun OviaPlusMemberContent(
        content: HealthPlanUiModel,
        userFirstName: String = "",
        launchHealthPlan: () -> Unit = {},
    ) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            // The greeting's second line fills enrollment_date from the coverage. Phrase throws if
            // the resource pattern lacks that key, so the string and this key must change
            // together.
            Header(
                userFirstName = userFirstName,
                subGreeting = Phrase.from(LocalContext.current, R.string.oviaplus_member_activation_date_text)
                    .put("enrollment_date", content.coverage.enrollDate)
                    .format()
                    .toString()
            )
            // The partner name from the coverage is filled into the benefits heading the same way,
            // under the health_partner key.
            HeadingText(
                text = Phrase.from(LocalContext.current, R.string.ovia_plus_benefits_header_text)
                    .put("health_partner", content.coverage.partnerName)
                    .format()
                    .toString()
            )
            // This layout has no carousel and no update button; the benefit details come right
            // after the heading.
            LandingBenefitCoverageDetails(
                uiModel = content.details,
                launchHealthPlan = launchHealthPlan,
            )
        }
    }

    @Composable
    private fun ConfirmedConsumerContent(
        benefitDetailsUi: InsuranceDetailsUi,
        userFirstName: String = "",
        launchHealthPlan: () -> Unit = {},
    ) {
        // The confirmed layout runs header, update prompt, carousel, heading and then details,
        // with fixed spacers between the last three.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            Header(
                userFirstName = userFirstName,
                subGreeting = stringResource(R.string.health_plan_member_subhead_text)
            )

            // The update button reuses the shared launch lambda, so it goes through onContinue
            // like the other buttons.
            UpdateInformationText(launchHealthPlan = launchHealthPlan)

            LandingCarousel()

            Spacer(modifier = Modifier.height(Sizes.large()))

            HeadingText(
                text = stringResource(R.string.health_plan_member_benefits_subhead)
            )

            Spacer(modifier = Modifier.height(Sizes.xlarge()))

            LandingBenefitCoverageDetails(
                uiModel = benefitDetailsUi,
                launchHealthPlan = launchHealthPlan,
            )
        }
    }

    @Composable
    private fun UnconfirmedConsumerContent(
        userFirstName: String = "",
        launchHealthPlan: () -> Unit = {},
        closePage: () -> Unit = {}
    ) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            // The unconfirmed layout has no benefit details; it ends with the setup and close
            // buttons.
            Header(
                userFirstName = userFirstName,
                subGreeting = stringResource(R.string.health_plan_landing_screen_banner_subgreeting)
            )

            CheckAccessText()

            LandingCarousel()

            GetStartedButtons(launchHealthPlan = launchHealthPlan, closePage = closePage)
        }
    }

    @Composable
    private fun CheckAccessText() {
        // Top and side padding only, so the carousel that follows sits directly under the text.
        Text(
            text = stringResource(R.string.health_plan_check_access_text),
            style = TextStyle(
                color = BrandColorNames.onSurface(),
                fontSize = Sizes.bodyTextSize(),
                fontFamily = AppTypography.getPrimaryFontFamily(),
            ),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .background(
                    color = BrandColorNames.surface()
                )
                .padding(
                    start = Sizes.medium(),
                    top = Sizes.medium(),
                    end = Sizes.medium(),
                )
                .semantics(mergeDescendants = false) {}
        )
    }

    @Composable
    private fun Header(userFirstName: String, subGreeting: String) {
        // Holds the header's top line, the greeting with the first name in the name token; with
        // the default "" the token is filled with an empty name. The subGreeting argument is shown
        // beneath it.
        val subGreetingWithToken =
            Phrase.from(LocalContext.current, R.string.unconfirmed_consumer_greading_text)
                .put("name", userFirstName)
                .format()
                .toString()

        Column(
            verticalArrangement = Arrangement.Top
        ) {
            // A 1dp strip in the surface colour sits above the coloured header band.
            Spacer(
                modifier = Modifier
                    .size(1.dp)
                    .background(color = BrandColorNames.surface())
            )
            // The band uses onSurface as background and primary for text, the reverse of the page
            // body.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = BrandColorNames.onSurface())
                    .padding(
                        horizontal = Sizes.sectionSpacing(),
                        vertical = Sizes.headerVerticalPadding(),
                    )
            ) {
                // weight(1f) gives the text column all the width left after the fixed 78dp badge,
                // so long greetings wrap instead of pushing the badge off.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = Sizes.medium())
                ) {
                    Text(
                        text = subGreetingWithToken,
                        style = TextStyle(
                            color = BrandColorNames.primary(),
                            fontSize = Sizes.titleTextSize(),
                            fontFamily = AppTypography.getPrimaryFontFamily(),
                        ),
                        modifier = Modifier
                            .semantics(mergeDescendants = false) {}
                    )
                    Text(
                        text = subGreeting,
                        style = TextStyle(
                            color = BrandColorNames.primary(),
                            fontSize = Sizes.subtitleTextSize(),
                            fontFamily = AppTypography.getSecondaryFontFamily(),
                            fontWeight = FontWeight.Normal
                        ),
                        modifier = Modifier.padding(top = Sizes.large())
                    )
                }
                // Each of the three layouts calls Header, so all of them show this badge.
                OviaPlusCrownCircle()
            }
        }
    }

    @Composable
    private fun UpdateInformationText(launchHealthPlan: () -> Unit) {
        Column {
            Text(
                text = stringResource(R.string.update_health_plans_info_text),
                style = TextStyle(
                    color = BrandColorNames.onSurface(),
                    fontSize = Sizes.bodyTextSize(),
                    fontFamily = AppTypography.getSecondaryFontFamily(),
                    fontWeight = FontWeight.Normal
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(
                        start = Sizes.textPadding(),
                        top = Sizes.textPadding(),
                        end = Sizes.textPadding(),
                        bottom = Sizes.sectionSpacing(),
                    )
                    .semantics(mergeDescendants = false) {}
            )
            // Padding comes before fillMaxWidth, so the button fills the width that is left inside
            // the side padding.
            PrimaryButton(
                text = stringResource(R.string.screen_health_plan_button_update),
                onClick = launchHealthPlan,
                modifier = Modifier
                    .padding(
                        start = Sizes.buttonHorizontalPadding(),
                        end = Sizes.buttonHorizontalPadding(),
                        bottom = Sizes.buttonBottomPadding(),
                    )
                    .fillMaxWidth(),
            )
        }
    }

    @Composable
    private fun GetStartedButtons(launchHealthPlan: () -> Unit, closePage: () -> Unit) {
        Column(
            modifier = Modifier.background(color = BrandColorNames.surface())
        ) {
            PrimaryButton(
                text = stringResource(R.string.screen_health_plan_button_setup),
                modifier = Modifier
                    .padding(horizontal = Sizes.buttonHorizontalPadding())
                    .fillMaxWidth(),
                onClick = launchHealthPlan
            )
            // Its bottom padding ends the scrollable content in the unconfirmed layout.
            InverseButton(
                text = stringResource(R.string.action_bar_close_button),
                modifier = Modifier
                    .padding(
                        start = Sizes.buttonHorizontalPadding(),
                        top = Sizes.xlarge(),
                        end = Sizes.buttonHorizontalPadding(),
                        bottom = Sizes.screenBottomPadding(),
                    )
                    .fillMaxWidth(),
                onClick = closePage
            )
        }
    }

    @Composable
    private fun OviaPlusCrownCircle() {
        // clip precedes background so the fill is drawn as a circle; the 78dp size is fixed, so
        // the icon and label must fit inside it.
        Column(
            modifier = Modifier
                .clip(CircleShape)
                .background(color = BrandColorNames.primary())
                .size(78.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The null description here and the cleared semantics on the label keep the whole
            // badge out of the accessibility tree.
            Icon(
                painter = painterResource(id = R.drawable.ic_crown_plus),
                contentDescription = null,
                tint = BrandedThemeValues.colors.primary
            )
            Text(
                text = stringResource(id = R.string.ovia_plus_member_label),
                style = TextStyle(
                    color = BrandColorNames.onSurface(),
                    fontSize = Sizes.labelTextSize(),
                    fontFamily = AppTypography.getSecondaryFontFamily(),
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier
                    .padding(top = Sizes.small())
                    .clearAndSetSemantics {}
            )
        }
    }

    @Composable
    private fun HeadingText(text: String) {
        Text(
            text = text,
            style = TextStyle(
                color = BrandColorNames.onSurface(),
                fontSize = Sizes.bodyTextSize(),
                fontFamily = AppTypography.getSecondaryFontFamily(),
                fontWeight = FontWeight.Normal
            ),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = Sizes.textHorizontalPadding(),
                    top = Sizes.sectionSpacing(),
                    end = Sizes.textHorizontalPadding(),
                )
                .semantics(mergeDescendants = false) {}
        )
    }

    @Composable
    private fun ConfirmationDialog(dismiss: () -> Unit = {}) {
        // Back press or an outside tap calls dismiss, which hides the progress state in the view
        // model and so removes this dialog.
        Dialog(
            onDismissRequest = dismiss
        ) {
            // Inside the dialog content lambda there is no receiver, so this is the fragment; the
            // built object is then invoked as a composable with dismiss and the fragment.
            HealthPlanLandingPageFragmentConfirmationDialog2(dismiss, this)()
        }
    }

    // Closes the host screen once the health plan flow reports success
    private fun onHealthPlanResult(result: ActivityResult) {
        // Any other code, including a cancel, leaves the landing page shown; its onResume then
        // calls initialize again.
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * This name identifies the screen to the base class.
     */
    override fun getScreenName() = "HPELandingPageFragment"

    override fun onPause() {
        super.onPause()
        // Without this check, reading the lateinit would throw whenever the screen is paused while
        // loading or when only the launch event has been composed.
        if (!::eventName.isInitialized) return
        if (source == "signup") {
            // onPause runs every time the screen leaves the foreground, also when the launched
            // flow covers it, so one visit can log the event more than once.
            Analytics.logEvent(eventName)
        } else {
            // Non-signup sources add a source parameter, which may be "" when no argument was
            // given.
            Analytics.logEvent(eventName, "source", source)
        }
    }

    private fun launchHealthPlan() {
        // Reads the same argument that onAttach stored; this local shadows the field with the same
        // value.
        val source = arguments?.getString(ARG_SOURCE, "") ?: ""
        // landingPageVersion gets sourceStatus, the last layout composed before the launch event.
        val intent = HealthPlanFragment.createLaunchIntent(
            context = requireActivity(),
            config = config,
            source = source,
            landingPageVersion = sourceStatus
        )
        // The result comes back through the launcher registered above into onHealthPlanResult.
        activityLauncher.launch(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the launched flow, so the view model is
        // asked to initialize again each time.
        viewModel.initialize()
    }

    companion object {
        /**
         * Key under which callers put the source string; both onAttach and launchHealthPlan read
         * it.
         */
        const val ARG_SOURCE = "arg_source"

        /**
         * Lets the confirmation dialog's go-to-plan button launch the health plan flow.
         */
        fun launchHealthPlanOf(fragment: HealthPlanLandingPageFragment) = fragment.launchHealthPlan()
    }
}
