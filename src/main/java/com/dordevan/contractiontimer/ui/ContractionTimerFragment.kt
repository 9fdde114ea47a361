/*
 * Hosts the contraction timer as a Hilt-injected fragment. Its Compose content is driven by two
 * view model flows: `state` picks between loading, error and loaded content, and `progress`
 * decides whether a dialog is shown. Every button, list entry and dialog action is forwarded
 * straight to a view model method, and the fragment holds no data beyond the view model reference.
 * The lifecycle hooks call `restoreContraction` on each start and `persistState` on each stop.
 */
package com.dordevan.contractiontimer.ui

import android.os.Bundle
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.LinearProgressIndicator
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.ResetSaveButtons
import com.dordevan.contractiontimer.data.model.ContractionState
import com.dordevan.contractiontimer.viewmodel.ContractionTimerSingleton
import com.dordevan.contractiontimer.viewmodel.ContractionTimerViewModel
import com.dordevan.contractiontimer.viewmodel.LoadingComplete
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.AndroidEntryPoint
import resources.ContractionTimerStrings

@AndroidEntryPoint
internal class ContractionTimerFragment : HiltContractionTimerFragment() {

    /**
     * `viewModels()` scopes the view model to this fragment, so every composable below reads and
     * calls the same instance.
     */
    private val viewModel: ContractionTimerViewModel by viewModels()

    override fun getScreenName(): String = "ContractionTimerFragment"

    /**
     * The screen and the dialogs are composed side by side, so a dialog can appear over whatever
     * screen state is currently shown.
     */
    @Composable
    override fun ComposableContent() {
        ContractionTimerScreen()
        Dialogs()
    }

    @Composable
    private fun ContractionTimerScreen() {
        val state = viewModel.state.collectAsState()
        // States not matched here fall to the empty else branch and draw nothing. The error
        // screen's retry calls `loadData` again on the same view model.
        when (val screenState = state.value) {
            is ScreenState.ContentState -> {
                // Only `LoadingComplete` is drawn, so any other content type leaves the screen
                // empty.
                when (val contentState = screenState.type) {
                    is LoadingComplete -> Content(model = contentState.value)
                }
            }

            ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ErrorState -> ErrorScreen(
                errorInfo = ErrorUtils.createErrorInfo(LocalContext.current),
                onRetry = { viewModel.loadData() }
            )

            else -> {}
        }
    }

    @Composable
    private fun Dialogs() {
        val state = viewModel.progress.collectAsState()
        when (val progressState = state.value) {
            is DialogState.AboutDialogShown -> {
                // Only a `ContractionTimerSingleton` payload maps to a dialog. Other
                // `AboutDialogShown` payloads show nothing.
                when (progressState.dialog) {
                    is ContractionTimerSingleton -> TenMinutesElapsedDialog()
                }
            }

            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not just the first creation. It pairs with `persistState` in
        // `onStop`, so state saved when the fragment was stopped is restored when it becomes
        // visible again.
        viewModel.restoreContraction()
    }

    override fun onStop() {
        super.onStop()
        viewModel.persistState()
    }

    @Composable
    private fun TenMinutesElapsedDialog() {
        val title = stringResource(ContractionTimerStrings.dialogTitle)
        val message = stringResource(ContractionTimerStrings.dialogMessage)
        val confirmation = stringResource(ContractionTimerStrings.dialogConfirm)

        // Confirming calls `stopAndSave`, the same action as the Save button. Dismissing only
        // calls `hideProgress` and calls no stop method.
        AlertDialog(
            title = title,
            message = message,
            confirmButtonText = confirmation,
            onConfirm = { viewModel.stopAndSave() },
            onDismiss = { viewModel.hideProgress() }
        )
    }

    @Composable
    private fun Content(model: ContractionState) {
        // Items are emitted in a fixed order: header, start button, intensity, reset/save, spacer,
        // then the optional today and history sections.
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .background(BrandColorNames.screenBackground())
        ) {
            item {
                ContractionHeaderText()
            }

            item {
                ContractionStartButtonElapsedTime(model.currentContraction) {
                    viewModel.startContraction()
                }
            }

            item {
                // The intensity buttons are enabled only while the current contraction is active,
                // so intensity can be chosen only during timing.
                ContractionIntensityButtons(
                    enabled = model.currentContraction.isActive,
                    selected = model.currentContraction.intensity,
                    onIntensityClicked = { value -> viewModel.setIntensity(value) }
                )
            }

            item {
                // The color animates between the active and inactive brand colors whenever
                // `isActive` changes. The label only names the animation.
                val color by animateColorAsState(
                    targetValue = if (model.currentContraction.isActive) {
                        BrandColorNames.activeButton()
                    } else {
                        BrandColorNames.inactiveButton()
                    },
                    label = "button-color"
                )
                ResetSaveButtons(
                        enabled = model.currentContraction.isActive,
                    buttonColor = color,
                    onResetClicked = { viewModel.stopContraction() },
                    onSaveClicked = { viewModel.stopAndSave() }
                )
            }

            item {
                // Either branch leaves a gap below the buttons: a progress bar plus the loading
                // spacing, or just the default spacing.
                if (model.isLoading) {
                    LinearProgressIndicator()
                    Spacer(modifier = Modifier.height(Sizes.loadingSpacing()))
                } else {
                    Spacer(modifier = Modifier.height(Sizes.defaultSpacing()))
                }
            }

            if (model.showToday) {
                item {
                    ContractionTodayHeader()
                }

                // Each entry's delete lambda captures that entry and passes it to
                // `deleteContraction`.
                items(model.today) { contraction ->
                    ContractionEntry(contraction) {
                        viewModel.deleteContraction(contraction)
                    }
                }
            }

            if (model.showHistory) {
                item {
                    // Passing `!showToday` tells the history header whether a today section is
                    // missing above it.
                    ContractionHistoryHeader(!model.showToday)
                }
                // Each group adds a header item and then its entries. The header shows the first
                // entry's day, so an empty group gives an empty item and no entries.
                model.groups.forEach { day ->
                    item {
                        day.firstOrNull()?.let { entry ->
                            ContractionDayHeader(entry.day)
                            GrayDivider()
                        }
                    }

                    items(day) { contraction ->
                        ContractionEntry(contraction, isToday = false) {
                            viewModel.deleteContraction(contraction)
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only sets the host activity's title. The safe call skips this when the fragment has no
        // activity.
        activity?.setTitle(ContractionTimerStrings.screenTitle)
    }

    companion object
}
