/*
 * Draws the units form from the view model's state. The view model is created with reload()
 * already called, and each content state, fresh or saved, shows four radio rows and a Save button.
 * Each row reads its labels from the UnitsWrapperData payload of its QuestionItemState and sends a
 * picked unit back through setWrapperValue. A DataSaved state with isSuccess closes the screen by
 * a back press; any state that is not content, loading and error included, draws nothing.
 */
package com.britezo.ovia.ui.fragment.settings.units

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.BaseApplication
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.views.PrimaryButton
import com.britezo.pregnancy.R

/**
 * The units settings: temperature, height, weight and blood sugar, each metric or imperial. Save
 * sends the changed rows and then stores them; a saved screen closes.
 */
class UnitsFragment : UnitsFragmentBase() {

    private val viewModel: UnitsViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                // apply runs reload() once, when the factory makes the view model, so loading
                // starts on the first access of viewModel and is not repeated when the view is
                // recreated.
                UnitsViewModel(OviaRepository(app.restService), app.preferences).apply { reload() }
            }
        }
    }

    override fun getScreenName(): String = "UnitsFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.units)
    }

    @Composable
    override fun ComposableContent() {
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> when (val type = state.type) {
                is SettingsInputWithModel -> Content(type.model as UnitsModel)
                is DataSaved -> {
                    // Keyed on the saved state object, so the back press runs once for that state
                    // and not on each recomposition; after a failed save the form below stays.
                    LaunchedEffect(type) {
                        if (type.isSuccess) activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    Content(type.model as UnitsModel)
                }
                else -> Unit
            }
            else -> Unit
        }
    }

    @Composable
    private fun Content(model: UnitsModel) {
        Column(modifier = Modifier.padding(16.dp)) {
            listOf(model.temperature, model.height, model.weight, model.bloodSugar).forEach { UnitsRow(it) }
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth(),
                onClick = { viewModel.save() }
            )
        }
    }

    @Composable
    private fun UnitsRow(row: QuestionItemState<Units>) {
        // The payload must be a UnitsWrapperData. Its default field is the row's heading, FCgreen
        // is the metric label and FFgreen is the imperial one.
        val data = row.getPayload() as UnitsWrapperData
        Text(text = stringResource(data.default), modifier = Modifier.padding(top = 16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // selected compares row.value with each choice, so for a row whose value is
            // Units.IMPERIAL only the second button is on. Both the whole row and the radio button
            // make the same setWrapperValue call, so a tap on the label picks that unit too.
            listOf(Units.METRIC to data.FCgreen, Units.IMPERIAL to data.FFgreen).forEach { (units, label) ->
                Row(
                    modifier = Modifier.selectable(selected = row.value == units) { viewModel.setWrapperValue(row, units) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = row.value == units, onClick = { viewModel.setWrapperValue(row, units) })
                    Text(text = stringResource(label), modifier = Modifier.padding(end = 16.dp))
                }
            }
        }
    }
}
