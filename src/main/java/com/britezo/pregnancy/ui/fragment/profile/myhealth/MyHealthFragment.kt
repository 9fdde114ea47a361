package com.britezo.pregnancy.ui.fragment.profile.myhealth

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import backpress.updateBackButtonClickListener
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.rememberDropdown
import com.britezo.ovia.ui.dialogs.HeightPickerDialog
import com.britezo.ovia.ui.dialogs.WeightPickerDialog
import com.britezo.ovia.ui.dialogs.WeightPickerMode
import com.britezo.ovia.ui.fragment.settings.common.SettingsContent
import com.britezo.ovia.ui.fragment.settings.settingsinput.ModelContentState
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsContentState
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.IdJoiner
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R

class MyHealthFragment : BaseComposeFragment() {
    private val viewModel: MyHealthViewModel by viewModels()

    override fun getScreenName() = "MyHealthFragment"

    @Composable
    override fun renderComposable() {
        renderScreen()
        showDialogs()
    }

    @Composable
    private fun renderScreen() {
        val currentState = viewModel.screenState().collectAsState().value
        when (currentState) {
            is ScreenState.Error -> {
                val message = ErrorUtils.message(LocalContext.current)
                ErrorScreen(
                    errorMessage = message,
                ) {
                    // The retry button re-runs save() rather than reloading, so a failed save can
                    // be tried again.
                    viewModel.save()
                }
            }

            // Loading shows only a spinner; any state not matched here draws nothing.
            ScreenState.Loading -> {
                ProgressIndicator()
            }

            is ScreenState.Content -> {
                val state = currentState.content
                when (state) {
                    is ModelContentState -> {
                        // The cast throws ClassCastException if the content holds any model other
                        // than MyHealthModel.
                        val model = state.model as MyHealthModel
                        renderContent(model)
                    }

                    is SettingsContentState -> {
                        // Both content states draw the same fields; this one also wraps them in
                        // SettingsContent with its enabled flag.
                        SettingsContent(
                            state.enabled, requireActivity()
                        ) {
                            val model = state.model as MyHealthModel
                            renderContent(model)
                        }
                    }

                    else -> { }
                }
            }

            else -> { }
        }
    }

    @Composable
    private fun renderContent(model: MyHealthModel) {
        val resources = resources
        Column(
            modifier = Modifier.padding(horizontal = AppSpacing.screenHorizontal()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Divider(Modifier.padding(vertical = AppSpacing.verticalGap()))

            // The field is read-only, and both the field and its trailing dropdown icon open the
            // same picker.
            PrimaryTextField(
                IdJoiner.formatHeight(
                    resources, model.height().value, model.heightUnit()
                ),
                stringResource(R.string.height),
                readOnly = true,
                trailingIcon = rememberDropdown(false) {
                    viewModel.showHeightPicker()
                },
                clickable = true,
                onClickListener = {
                    viewModel.showHeightPicker()
                }
            )

            PrimaryTextField(
                IdJoiner.formatWeight(resources, model.weight().value, model.weightUnit()),
                stringResource(R.string.pre_pregnancy_weight),
                modifier = Modifier.padding(top = AppSpacing.verticalGap(), bottom = AppSpacing.bottomGap()),
                readOnly = true,
                trailingIcon = rememberDropdown(false) {
                    viewModel.showWeightPicker()
                },
                clickable = true,
                onClickListener = {
                    viewModel.showWeightPicker()
                }
            )

            PrimaryButton(
                stringResource(R.string.save),
                Modifier
                    .padding(horizontal = AppSpacing.screenHorizontal())
                    .fillMaxWidth()
            ) {
                viewModel.save()
            }
        }
    }

    @Composable
    private fun showDialogs() {
        // Acting on a Show state draws a platform dialog outside Compose, so each Show must be
        // handled only once; clearDialog() follows every show() so a later recomposition does not
        // open a second copy.
        when (val state = viewModel.dialogState().collectAsState().value) {
            is DialogState.Show -> {
                when (val action = state.action) {
                    is HeightPickerAction -> {
                        HeightPickerDialog.newInstance(action.height).apply {
                            // Only the picked height is forwarded; the second callback argument is
                            // ignored.
                            setOnValuePicked { height, _ ->
                                viewModel.setHeight(height)
                            }
                        }.show(parentFragmentManager, "height_picker")
                        // Clear only after show(); if the state is cleared first, this composition
                        // may never open the dialog.
                        viewModel.clearDialog()
                    }

                    is WeightPickerAction -> {
                        // ADULT mode is fixed here because this value is the pre-pregnancy weight.
                        WeightPickerDialog.newInstance(
                            WeightPickerMode.ADULT,
                            action.weight
                        ).apply {
                            // As with height, the second argument from the picker is dropped.
                            setOnValuePicked { weight, _ ->
                                viewModel.setWeight(weight)
                            }
                        }.show(parentFragmentManager, "weight_picker")
                        viewModel.clearDialog()
                    }

                    else -> { }
                }
            }

            else -> { }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.my_health)

        // Leaving the screen with back also saves, so picked values are kept without pressing
        // Save.
        updateBackButtonClickListener(requireActivity(), this) { viewModel.save() }
    }

    companion object
}
