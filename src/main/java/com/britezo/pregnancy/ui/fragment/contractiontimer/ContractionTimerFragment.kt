/*
 * Renders a contraction timer screen in Compose from the view model's UI and dialog state flows,
 * and saves and restores timer state as the fragment stops and starts. Depending on the UI state,
 * the screen shows a loading indicator, an error screen with retry, or a lazy list built from
 * ContractionTimerModel: controls for the current contraction, a network progress bar, today's
 * entries, then history grouped by day. Every user action goes straight to a view model method. A
 * time-limit dialog is drawn beside the screen whenever the dialog state is shown with
 * TimeLimitContent.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import android.os.Bundle
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.LinearProgressIndicator
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.contractiontimer.ContractionTimerModel

class ContractionTimerFragment : BaseComposeFragment() {

    private val viewModel: ContractionTimerViewModel by viewModels()

    @Composable
    private fun ContractionTimerScreen() {
        // collectAsState recomposes this screen on every new UI state; any state other than Error,
        // Success or Loading draws nothing.
        val uiState = viewModel.uiState.collectAsState().value
        when (uiState) {
            is UiState.Error -> ErrorScreen(
                message = ErrorUtils.getErrorMessage(LocalContext.current),
                onRetryClick = viewModel::loadData
            )

            is UiState.Success -> {
                (uiState.data as? ContractionTimerContent)?.model?.let {
                    Content(model = it)
                }
            }

            UiState.Loading -> ProgressIndicator()
            else -> Unit
        }
    }

    @Composable
    private fun Dialogs() {
        val dialogState = viewModel.dialogState.collectAsState().value
        if (dialogState is DialogState.Shown) {
            // Only TimeLimitContent produces a dialog; any other shown content draws nothing while
            // it stays in the dialog state.
            when (dialogState.content) {
                is TimeLimitContent -> TenMinutesElapsedDialog()
                else -> {}
            }
        }
    }

    @Composable
    private fun TenMinutesElapsedDialog() {
        // Neither button closes the dialog here; it disappears only when the view model's dialog
        // state stops being Shown.
        AlertDialog(
            message = stringResource(id = R.string.contraction_time_limit_content),
            positiveButtonText = stringResource(id = R.string.contraction_time_limit_title),
            negativeButtonText = stringResource(id = R.string.cancel),
            onPositiveButtonClick = viewModel::stopAndSaveContraction,
            onNegativeButtonClick = viewModel::dismissDialog
        )
    }

    @Composable
    private fun Content(model: ContractionTimerModel) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(ThemeColors.background())
        ) {
            item {
                contractionTimerDescription()
            }
            item {
                contractionStartButtonElapsedTime(model.currentContraction, viewModel::startContraction)
            }
            item {
                // The running flag lets the intensity buttons reflect whether a contraction is in
                // progress.
                contractionIntensityButtons(
                    model.currentContraction.isRunning,
                    model.currentContraction.intensity,
                    viewModel::setIntensity
                )
            }
            item {
                // The button colour animates between the stop and start colours whenever isRunning
                // flips, rather than switching instantly.
                animateColorAsState(
                    if (model.currentContraction.isRunning) {
                        ThemeColors.stopButton()
                    } else {
                        ThemeColors.startButton()
                    },
                    label = "button-color"
                ).value.let {
                    resetSaveButtons(
                        it,
                        model.currentContraction.isRunning,
                        viewModel::cancelContraction,
                        viewModel::stopAndSaveContraction
                    )
                }
            }
            item {
                // The larger spacer pairs with the progress bar, so the list below shifts while a
                // network call runs.
                if (model.networkCallInProgress) {
                    LinearProgressIndicator()
                    Spacer(modifier = Modifier.size(Dimens.spacingLarge()))
                } else {
                    Spacer(modifier = Modifier.size(Dimens.spacingSmall()))
                }
            }
            // Today's header and rows are added only when hasTodayEntries is true.
            if (model.hasTodayEntries) {
                item {
                    contractionTodayHeader()
                }
                items(model.entriesToday) { contraction ->
                    contractionEntry(contraction, onDeleteClick = { viewModel.deleteContraction(contraction) })
                }
            }
            if (model.hasHistoryEntries) {
                item {
                    // The history header is told whether today's section is absent.
                    contractionHistoryHeader(model.hasTodayEntries.not())
                }
                // Each inner list of entriesHistory is one group, headed by the date of its first
                // entry; an empty group still adds an empty header item but no rows.
                model.entriesHistory.forEach { entries ->
                    item {
                        entries.firstOrNull()?.let {
                            contractionDayHeader(it.date)
                            grayDivider()
                        }
                    }
                    items(entries) { contraction ->
                        contractionEntry(contraction, onDeleteClick = { viewModel.deleteContraction(contraction) })
                    }
                }
            }
        }
    }

    /**
     * Paired with onStop: each start reloads the state that the previous stop saved through the
     * view model.
     */
    override fun onStart() {
        super.onStart()
        viewModel.restoreState()
    }

    override fun onStop() {
        super.onStop()
        viewModel.saveState()
    }

    @Composable
    override fun ComposableContent() {
        // Dialogs is composed after the screen, so the dialog appears over it.
        ContractionTimerScreen()
        Dialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Nothing happens if the fragment is not attached to an activity.
        activity?.setTitle(R.string.contraction_timer)
    }

    /**
     * A fixed string, the same for every instance.
     */
    override val screenName: String
        get() = "ContractionTimerFragment"

    companion object
}
