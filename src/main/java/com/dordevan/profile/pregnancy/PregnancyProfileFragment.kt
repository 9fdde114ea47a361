/*
 * Draws the pregnancy-mode profile screen in Compose and turns taps into navigation, analytics and
 * view-model calls. ProfileScreen chooses what to draw from the view model's state flow: the
 * scrolling Content column once the model is loaded, a blocking spinner that also schedules the
 * settings worker, an error screen with retry, or a plain spinner. Dialogs reads a separate
 * progress flow and shows one dialog for each PregnancyProfileDialog case; the dismiss callbacks
 * call hideProgress, which clears that flow again. The application flag read at construction
 * decides whether the goal section appears and where Report Birth sits. onViewCreated logs the
 * screen and intercepts the first back press.
 */
package com.dordevan.profile.pregnancy

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.viewModels
import apptentive.com.android.feedback.Apptentive
import analytics.Analytics
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.BlockingProgressIndicator
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Heading
import com.dordevan.duedate.ui.DueDateFragment
import com.dordevan.profile.CollectCycleInfoDialog
import com.britezo.pregnancy.R
import com.dordevan.profile.GoalManagementInfoDialog
import com.dordevan.profile.GoalManagementLabelAndButtons
import com.dordevan.profile.PostpartumInfoDialog
import com.britezo.ovia.domain.extensions.capitalize
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsRow
import com.britezo.ovia.ui.fragment.settings.common.SettingsSection
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import app.main.BaseApplication
import resources.StringResources
class PregnancyProfileFragment : Hilt_PregnancyProfileFragment<PregnancyProfileModel>() {
    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * but not the fragment itself.
     */
    override val viewModel: PregnancyProfileViewModel by viewModels()

    /**
     * Read once when the fragment is built. It decides whether the goal section appears and where
     * the Report Birth button goes. Exactly one of the two CyvaLorButton calls runs.
     */
    private val showGoalSection = BaseApplication.getInstance().isFertilityApp

    @Composable
    override fun Dialogs() {
        // collectAsState recomposes this block whenever progress changes; only AboutDialogShown
        // draws anything, and every other state shows no dialog.
        viewModel.progress.collectAsState().value.also {
            if (it is DialogState.AboutDialogShown) {
                // The cast requires every dialog placed in AboutDialogShown on this screen to be a
                // PregnancyProfileDialog; any other type throws ClassCastException here.
                val dialog = it.dialog as PregnancyProfileDialog
                when (dialog) {
                    is PregnancyProfileDialog.AvatarUploadError -> {
                        AvatarUploadErrorDialog()
                    }

                    is PregnancyProfileDialog.LogOut -> {
                        LogOutDialog()
                    }

                    is PregnancyProfileDialog.PostpartumInfo -> {
                        PostpartumInfoDialog(
                            resetDialogState = { viewModel.hideProgress() },
                            switchingFromPregMode = true,
                        )
                    }

                    is PregnancyProfileDialog.CollectCycleInfo -> {
                        CollectCycleInfoDialog(
                            goal = dialog.goal,
                            resetDialogState = { viewModel.hideProgress() },
                            switchingFromPregMode = true,
                        )
                    }

                    is PregnancyProfileDialog.GoalManagementInfo -> {
                        GoalManagementInfoDialog(
                            resetDialogState = { viewModel.hideProgress() },
                        )
                    }

                    is PregnancyProfileDialog.ViewDataModal -> {
                        Analytics.logScreen("ViewDataModalDisplayed")
                        // Only the close callback calls hideProgress in this block; confirm hands
                        // off to onViewPastDataClicked and cancel only logs.
                        AlertDialog(
                            onCloseClicked = {
                                viewModel.hideProgress()
                            },
                            content = StringResources.stringResource(R.string.view_data_message),
                            title = StringResources.stringResource(R.string.view_data_title),
                            confirmButtonText = StringResources.stringResource(R.string.view_data_confirm),
                            cancelButtonText = StringResources.stringResource(R.string.cancel),
                            onConfirmClicked = {
                                Analytics.logScreen("ViewDataModalProceed")
                                viewModel.onViewPastDataClicked()
                            },
                            onCancelClicked = {
                                Analytics.logScreen("ViewDataModalCancelled")
                            }
                        )
                    }

                    is PregnancyProfileDialog.ToastError -> {
                        // A toast is not composable, so it is fired from composition and the state
                        // is cleared straight after.
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show()
                        // Clearing the state leaves this branch, so a later recomposition does not
                        // show the same toast again.
                        viewModel.hideProgress()
                    }
                }
            }
        }
    }

    @Composable
    override fun ProfileScreen() {
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> {
                // Content states on this screen must carry a PregnancyProfileContent, or the cast
                // throws.
                when (val type = state.type as PregnancyProfileContent) {
                    is PregnancyProfileContent.Content -> {
                        Content(type.model)
                    }

                    is PregnancyProfileContent.Loading -> {
                        BlockingProgressIndicator()
                        // Keyed on type, so the worker is scheduled once when Loading enters
                        // composition, and again only if the key changes or Loading leaves and
                        // comes back.
                        LaunchedEffect(type) {
                            BaseSettingsWorker.schedule(requireContext())
                        }
                    }
                }
            }

            is ScreenState.ErrorState -> {
                // The retry lambda reloads through loadHealthConditionsCount, which the view model
                // is expected to push back into the state flow.
                ErrorScreen(ErrorUtils.createErrorInfo(LocalContext.current)) {
                    viewModel.loadHealthConditionsCount()
                }
            }

            ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            else -> Unit
        }
    }

    @Composable
    private fun Content(model: PregnancyProfileModel) {
        // rememberScrollState keeps the scroll position across recompositions of this column.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            ProfilePicture(model)
            EmailVerification(model)
            if (showGoalSection) {
                // The first lambda records the chosen goal in the view model before handleGoal
                // logs it, and the last opens past data and then logs the tap.
                GoalManagementLabelAndButtons(
                    FertilityGoal.TRACKING_PREGNANCY,
                    {
                        viewModel.onFertilityGoalSelected(it)
                        handleGoal(it)
                    },
                    { viewModel.onTrackingPregnancyClicked() },
                    model.hasCompletedSetup,
                    {
                        viewModel.onViewPastDataClicked()
                        Analytics.logScreen("OviaProfileVODTapped")
                    }
                )
                CyvaLorButton(
                    topPadding = if (model.hasCompletedSetup) {
                        Sizes.largeSpacing()
                    } else {
                        Sizes.standardSpacing()
                    }
                )
            }
            MyHealth(model)
            MyBaby(model)
            PersonalInfo(model)
            MyHealthcareInfo(model)
            MyPartner(model)
            // The footer only needs to know whether the terms were accepted, not the whole model.
            Footer(model.hasAcceptedTerms)
        }
    }

    @Composable
    private fun MyBaby(model: PregnancyProfileModel) {
        Column {
            Heading(StringResources.stringResource(R.string.my_baby))
            SettingsRow(
                label = StringResources.stringResource(R.string.due_date),
                value = model.dueDate,
                onClick = {
                    val arguments = DueDateFragment.createArguments(model.dueDate.isNotEmpty())
                    BaseFragmentHolderActivity.startWithArguments(context, "DueDateFragment", arguments)
                    trackSelection("Due date/weeks pregnant")
                }
            )
            // The three rows carry no click handlers of their own; the section's single onClick
            // opens MyBabyFragment for any of them.
            SettingsSection(
                {
                    SettingsRow(
                        label = StringResources.stringResource(R.string.number_of_babies),
                        value = model.babiesCount.getLabel(requireContext()).capitalize()
                    )
                },
                {
                    SettingsRow(
                        label = StringResources.stringResource(R.string.baby_nickname),
                        value = model.babyNickname
                    )
                },
                {
                    SettingsRow(
                        label = StringResources.stringResource(R.string.baby_gender),
                        value = model.babyGender.getLabel(requireContext()).capitalize(),
                        showDivider = false
                    )
                },
                onClick = {
                    BaseFragmentHolderActivity.startWithFragment(requireContext(), "MyBabyFragment")
                    trackSelection("My baby")
                },
                showDivider = false
            )
        }
    }

    @Composable
    private fun MyHealth(model: PregnancyProfileModel) {
        Column {
            Heading(StringResources.stringResource(R.string.my_health))
            SettingsSection(
                {
                    SettingsRow(
                        label = StringResources.stringResource(R.string.height),
                        value = AppUtils.formatHeight(
                            resources,
                            model.height,
                            model.heightUnits
                        )
                    )
                },
                {
                    SettingsRow(
                        label = StringResources.stringResource(R.string.weight),
                        value = AppUtils.formatWeight(
                            resources,
                            model.weight,
                            model.weightUnits
                        ),
                        showDivider = false
                    )
                },
                onClick = {
                    BaseFragmentHolderActivity
                        .startWithFragment(requireContext(), "MyHealthFragment")
                    trackSelection("My health")
                }
            )
            HealthConditions(model)
            SettingsRow(
                label = StringResources.stringResource(R.string.report_a_loss),
                onClick = {
                    BaseFragmentHolderActivity.startWithFragment(
                        context,
                        "PregnancyReportLossFragment"
                    )
                    trackSelection("Report a loss")
                    Apptentive.engage("PrfRMXT")
                }
            )
            // Without the goal section, Report Birth is placed here at the end of the health block
            // with standard top padding.
            if (!showGoalSection) {
                CyvaLorButton(topPadding = Sizes.standardSpacing())
            }
        }
    }

    @Composable
    private fun CyvaLorButton(topPadding: Dp) {
        // Start, end and bottom padding are fixed at standard spacing; only the top gap depends on
        // where the button is placed.
        PrimaryButton(
            text = StringResources.stringResource(R.string.report_birth),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = Sizes.standardSpacing(),
                    top = topPadding,
                    end = Sizes.standardSpacing(),
                    bottom = Sizes.standardSpacing()
                )
        ) {
            // Opens the birth-report screen first, then records the selection and the Apptentive
            // event.
            BaseFragmentHolderActivity.startWithFragment(context, "CyvaLorFragment")
            trackSelection("Report Birth")
            Apptentive.engage("PrfRBXT")
        }
    }

    /**
     * Maps a chosen goal to a readable label for trackSelection and to an analytics event name.
     * Both when expressions are exhaustive over FertilityGoal, so a new enum constant will not
     * compile until it gets a branch in each.
     */
    private fun handleGoal(fertilityGoal: FertilityGoal) {
        val selectedItem = when (fertilityGoal) {
            FertilityGoal.TRACKING_MY_CYCLE -> "tracking my cycle"
            FertilityGoal.TRYING_TO_CONCEIVE -> "trying to conceive"
            FertilityGoal.MANAGING_MENOPAUSE -> "managing menopause"
            FertilityGoal.POSTPARTUM -> "postpartum"
            FertilityGoal.TRACKING_PREGNANCY -> "tracking pregnancy"
        }
        val clickEvent = when (fertilityGoal) {
            FertilityGoal.TRACKING_MY_CYCLE -> "PregProfile@trkTapped"
            FertilityGoal.TRYING_TO_CONCEIVE -> "PregProfileX@Tapped"
            FertilityGoal.MANAGING_MENOPAUSE -> "PregProfileAOTTapped"
            FertilityGoal.POSTPARTUM -> "PregProfilePPTapped"
            // This value is never logged, because the check below skips TRACKING_PREGNANCY.
            FertilityGoal.TRACKING_PREGNANCY -> ""
        }
        // The current goal is not tracked as a change
        if (fertilityGoal != FertilityGoal.TRACKING_PREGNANCY) {
            Analytics.logScreen(clickEvent)
            // For example, POSTPARTUM logs "PregProfilePPTapped" and then tracks "postpartum".
            trackSelection(selectedItem)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged once for each created view, so a view rebuilt after the back stack returns logs
        // it again.
        Analytics.logScreen("PregProfileDisplayed")
        // Logs the back press once, then hands it back to the activity
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            Analytics.logScreen("PregProfileBack")
            // Disabling first stops the dispatcher from sending this same press back into the
            // callback; it stays disabled for the rest of this view's life, so later back presses
            // are not logged.
            isEnabled = false
            activity?.onBackPressed()
        }
    }
}
