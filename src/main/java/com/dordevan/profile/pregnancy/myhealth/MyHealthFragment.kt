/*
 * Shows a Compose form for height and pre-pregnancy weight, driven by two view model flows: state
 * for the form and progress for dialog requests. Tapping a field asks the view model for a picker.
 * Pickers opens that picker, and its listener writes the chosen value back to the view model. Save
 * goes through the view model, and a successful DataSaved state closes the screen through the back
 * dispatcher.
 */
package com.dordevan.profile.pregnancy.myhealth

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.HeightPickerDialogFragment
import com.britezo.ovia.ui.dialogs.WeightPickerDialog
import com.britezo.ovia.ui.dialogs.WeightPickerMode
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.profile.remote.profileRepository
import com.britezo.pregnancy.R

/**
 * My health: height and pre-pregnancy weight, each picked in its dialog. Save sends the changed
 * values and stores them; a saved screen closes.
 */
class MyHealthFragment : MyHealthHiltBaseFragment() {

    /**
     * Built by a factory from the profile repository and the app preferences, and scoped to this
     * fragment by viewModels.
     */
    private val viewModel: MyHealthViewModel by viewModels {
        viewModelFactory {
            initializer { MyHealthViewModel(profileRepository(), BaseApplication.getInstance().preferences) }
        }
    }

    override fun getScreenName(): String = "MyHealthFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.my_health)
    }

    @Composable
    override fun ComposableContent() {
        // Only a ContentState holding SettingsInputWithModel or DataSaved draws the form, and
        // every other state draws nothing. The model is cast to MyHealthInputModel, so any other
        // model type throws ClassCastException.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> when (val type = state.type) {
                is SettingsInputWithModel -> Content(type.model as MyHealthInputModel)
                is DataSaved -> {
                    // Keyed on type, so the back press runs once per DataSaved value instead of on
                    // every recomposition. A failed save keeps the screen open with the form still
                    // shown.
                    LaunchedEffect(type) {
                        if (type.isSuccess) activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    // The form stays drawn while the screen closes or after a failed save.
                    Content(type.model as MyHealthInputModel)
                }
                else -> Unit
            }
            else -> Unit
        }
        // Called outside the when, so dialog requests are handled whatever the screen state is.
        Pickers()
    }

    @Composable
    private fun Content(model: MyHealthInputModel) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            PrimaryTextField(
                value = AppUtils.formatHeight(resources, model.height.value, model.heightUnits),
                label = stringResource(R.string.height),
                onClick = { viewModel.emitHeightState() }
            )
            PrimaryTextField(
                value = AppUtils.formatWeight(resources, model.weight.value, model.weightUnits),
                label = stringResource(R.string.pre_pregnancy_weight),
                onClick = { viewModel.emitWeightState() }
            )
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth(),
                onClick = { viewModel.save() }
            )
        }
    }

    /** Opens the picker the view model asked for once, then clears the request. */
    @Composable
    private fun Pickers() {
        // Any progress value other than AboutDialogShown yields null, and the effect then returns
        // without opening anything.
        val request = (viewModel.progress.collectAsState().value as? DialogState.AboutDialogShown)?.dialog
        LaunchedEffect(request) {
            when (request) {
                is HeightState -> HeightPickerDialogFragment.newInstance(request.height).apply {
                    // The listener's second argument is ignored, and only the picked height
                    // reaches the view model.
                    setListener { height, _ -> viewModel.setHeight(height) }
                }.show(parentFragmentManager, "height_picker")
                is WeightState -> WeightPickerDialog.newInstance(WeightPickerMode.ADULT, request.weight).apply {
                    // Same as the height picker: only the weight reaches the view model.
                    setListener { weight, _ -> viewModel.setWeight(weight) }
                }.show(parentFragmentManager, "weight_picker")
                else -> return@LaunchedEffect
            }
            // Reached only after a dialog was shown, because the else branch returns early.
            // Clearing the request stops the picker from opening again.
            viewModel.hideProgress()
        }
    }
}
