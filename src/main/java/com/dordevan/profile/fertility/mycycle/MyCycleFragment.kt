/*
 * Shows and saves the cycle answers held by MyCycleViewModel. The view model's state flow decides
 * what the fragment draws: an error screen, a blocking spinner, or the form built from
 * MyCycleModel. The done menu, the form's button and the error screen's retry all call
 * viewModel.save(). A successful save normally pops the screen. When the arguments say the user is
 * leaving pregnancy mode, it instead schedules the settings worker and waits for that worker's
 * local broadcast, which either opens the main activity, the more tab and the profile as one
 * stack, or reports the save as failed. The receiver lives only between onViewCreated and
 * onDestroyView.
 */
package com.dordevan.profile.fertility.mycycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.Analytics
import app.main.AppDelegate
import app.main.BaseApplication
import app.menu.addDoneMenuProvider
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.BlockingProgressIndicator
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.dordevan.branding.theme.views.textRequiredFields
import com.dordevan.profile.AdInfoLoader
import com.dordevan.profile.fertility.CycleLengthDropDown
import com.dordevan.profile.fertility.CycleTypeDropDown
import com.dordevan.profile.fertility.DaysOfLastPeriodCalendar
import com.dordevan.profile.fertility.PeriodLengthDropDown
import com.dordevan.profile.fertility.postpartum.WhatsThis
import com.dordevan.profile.remote.profileRepository
import content.BoxContent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.britezo.pregnancy.R

/**
 * My cycle: the cycle type, cycle and period lengths and, when the user switches goals, the days of
 * the last period. Save checks the answers, sends them and stores them; when the screen was opened
 * with a goal (arg_mode_on_success) that goal is set too. Opened from the goal dialogs of the
 * profile (CollectCycleInfoDialog) with [newArguments].
 */
@AndroidEntryPoint
class MyCycleFragment : MyCycleFragmentHiltBase() {

    /**
     * The view model is built by hand from the profile repository, the app preferences, the ad
     * loader service and a SavedStateHandle created from the fragment's creation extras, which
     * include its arguments. The factory runs only when no MyCycleViewModel exists yet for this
     * fragment, so configuration changes keep the same instance and its answers.
     */
    private val viewModel: MyCycleViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                // The cast throws if the application object is not an AppDelegate.
                val adLoaderService = (app as AppDelegate).adLoaderRestService
                MyCycleViewModel(
                    profileRepository(),
                    app.preferences,
                    adLoaderService,
                    AdInfoLoader(adLoaderService),
                    createSavedStateHandle()
                )
            }
        }
    }

    /** Intent of a screen of the fragment holder: (context, fragment tag, arguments). */
    @Inject
    lateinit var stateObserver: BoxContent

    /** Intent of the main activity on the given dashboard tab. */
    @Inject
    lateinit var resultCallback: (context: Context, dashboardConstant: Int) -> Intent

    /**
     * Read from the arguments in onViewCreated. ComposableContent uses it to decide whether a
     * successful save closes the screen or waits for the settings reload.
     */
    private var switchingFromPregMode: Boolean = false

    /**
     * After a save that leaves pregnancy mode the settings worker broadcasts its status; 22 means
     * the settings were loaded.
     */
    private val settingsUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the status extra counts as 50, which is not 22, so handleStatus
            // treats it as a failed save.
            handleStatus(intent.getIntExtra("com.britezo.ovia.services.status", 50))
        }
    }

    override fun getScreenName(): String? = "MyCycleFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the first use of viewModel, so the factory above runs here when no instance
        // exists yet.
        activity?.setTitle(getString(viewModel.model.titleId))
        // A missing bundle or key leaves this false, so a plain open of the screen closes on save
        // as usual.
        switchingFromPregMode = arguments?.getBoolean("switching_from_preg_mode") ?: false
        // The menu provider is bound to the view's lifecycle, so it is removed with the view and
        // not added a second time when the view is recreated.
        requireActivity().addDoneMenuProvider(viewLifecycleOwner) {
            viewModel.save()
        }
        // Registered once per view creation and unregistered in onDestroyView with the same
        // object, so registrations never pile up.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(settingsUpdatedReceiver, IntentFilter("com.britezo.ovia.settings_updated"))
    }

    override fun onDestroyView() {
        // Unregistered before the view goes, so a later status cannot reach handleStatus, which
        // needs requireContext and the view model.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(settingsUpdatedReceiver)
        super.onDestroyView()
    }

    private fun handleStatus(status: Int) {
        if (status == 22) {
            // Local notifications are refreshed with the application context before any activity
            // is started.
            LocalNotificationRefreshService.refresh(requireContext().applicationContext)
            // The profile opens on top of the more tab and the main activity.
            val intents = listOf(
                resultCallback(requireContext(), -1),
                stateObserver(requireContext(), "MoreFragment", null),
                BaseFragmentHolderActivity.createIntent(requireContext(), "ProfileFragment")
            )
            // startActivities stacks the intents in list order, with the last one on top. If the
            // fragment is already detached, activity is null and nothing starts.
            activity?.startActivities(intents.toTypedArray())
        } else {
            // Any status other than 22, including the default for a missing extra, is passed to
            // onSaveFailed.
            viewModel.onSaveFailed()
        }
    }

    @Composable
    override fun ComposableContent() {
        // Collecting the flow as Compose state redraws on each new ScreenState. States other than
        // the three handled here draw nothing, but Dialogs below still runs.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> ErrorScreen(
                ErrorUtils.createErrorInfo(LocalContext.current),
                onRetry = { viewModel.save() }
            )

            is ScreenState.LoadingState -> BlockingProgressIndicator()

            is ScreenState.ContentState -> when (val type = state.type) {
                is SettingsInputWithModel -> Content(type.model as MyCycleModel)
                is DataSaved -> {
                    // Only a successful save made while leaving pregnancy mode waits for the
                    // worker. A failed save falls to the else branch and keeps the form on screen.
                    if (type.isSuccess && switchingFromPregMode) {
                        // Leaving pregnancy mode: the app's settings are loaded again before the
                        // profile opens (handleStatus).
                        BlockingProgressIndicator()
                        // Keyed by the DataSaved value, so the worker is scheduled once per save
                        // result and not on every recomposition.
                        LaunchedEffect(type) {
                            BaseSettingsWorker.schedule(requireContext())
                        }
                    } else {
                        LaunchedEffect(type) {
                            // Keyed the same way, so a successful save pops the screen once. A
                            // failed one just redraws the form from the model carried in
                            // DataSaved.
                            if (type.isSuccess) activity?.onBackPressedDispatcher?.onBackPressed()
                        }
                        Content(type.model as MyCycleModel)
                    }
                }

                else -> Unit
            }

            else -> Unit
        }
        // Drawn whatever the screen state is, so an open about dialog stays visible over the
        // spinner or the error screen.
        Dialogs()
    }

    @Composable
    private fun Content(model: MyCycleModel) {
        // Both are remembered across recompositions. The summary starts hidden so that it can
        // animate in when errors appear.
        val visibleState = remember { MutableTransitionState(false) }
        val focusRequested = remember { mutableStateOf(false) }
        // Runs again whenever selectedValues changes. When the model is flagged it shows the error
        // summary and asks it to take focus.
        LaunchedEffect(viewModel.selectedValues) {
            if (model.isSaveEnabled) {
                visibleState.targetState = true
                focusRequested.value = true
            }
        }
        // One padding modifier is shared by the summary, the dropdowns and the button, so they
        // line up.
        val padding = Modifier.padding(
            start = Sizes.horizontalPadding(),
            top = Sizes.sectionTopPadding(),
            end = Sizes.horizontalPadding()
        )
        Column(Modifier.verticalScroll(rememberScrollState())) {
            textRequiredFields(padding)
            // isSaveEnabled is set when a check failed; selectedValues holds the failing items.
            if (model.isSaveEnabled) {
                ErrorSummary(
                    viewModel.selectedValues.map { stringResource(it) },
                    focusRequested,
                    visibleState,
                    padding
                )
            }
            // switchingGoals follows arg_switching_goals from newArguments. Only then is the last
            // period asked for, and isFlagged draws it in its error state.
            if (model.switchingGoals) {
                DaysOfLastPeriodCalendar(
                    isError = model.selectedPeriodDates.isFlagged(),
                    dontKnowDatesChecked = model.checkboxChecked.value,
                    onDontKnowDatesChanged = viewModel::onCheckboxChanged,
                    onDatesChanged = viewModel::onPeriodDatesSelected
                )
            }
            // Each dropdown writes its answer through setWrapperValue and can open an about dialog
            // through showDialog, which Dialogs then draws.
            CycleTypeDropDown(
                model.cycleType,
                viewModel::setWrapperValue,
                padding,
                onUpdateDialogState = viewModel::showDialog
            )
            // With NO_PERIOD chosen, both length dropdowns are hidden.
            if (model.cycleType.value != CycleType.NO_PERIOD) {
                CycleLengthDropDown(
                    model.cycleLength,
                    viewModel::setWrapperValue,
                    padding,
                    onUpdateDialogState = viewModel::showDialog
                )
                PeriodLengthDropDown(
                    model.periodLength,
                    viewModel::setWrapperValue,
                    padding,
                    onUpdateDialogState = viewModel::showDialog
                )
            }
            // This calls the same save as the done menu.
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = padding.fillMaxWidth(),
                onClick = { viewModel.save() }
            )
        }
    }

    @Composable
    private fun Dialogs() {
        val dialog = viewModel.progress.collectAsState().value
        // Only AboutDialogShown with a WhatsThis payload shows a dialog. Any other dialog state or
        // payload draws nothing here.
        if (dialog is DialogState.AboutDialogShown) {
            (dialog.dialog as? WhatsThis)?.let {
                // Dismissing calls hideProgress, which changes the progress flow so the dialog is
                // no longer drawn.
                BrandedDialog(
                    title = it.title,
                    message = it.message,
                    onDismissClicked = { viewModel.hideProgress() }
                )
            }
        }
    }

    /**
     * For example, newArguments(goal, true) yields a bundle in which arg_switching_goals is true,
     * so the form asks for the last period, and switching_from_preg_mode is true, so a successful
     * save reloads settings before the profile opens.
     */
    companion object {
        /**
         * Arguments of the form opened to finish a goal switch: [goal] is set when the answers
         * are saved.
         */
        fun newArguments(goal: Int, switchingFromPregMode: Boolean): Bundle = Bundle().apply {
            putInt("arg_mode_on_success", goal)
            // This is always true here, since these arguments are only for finishing a goal
            // switch.
            putBoolean("arg_switching_goals", true)
            putBoolean("switching_from_preg_mode", switchingFromPregMode)
        }
    }
}
