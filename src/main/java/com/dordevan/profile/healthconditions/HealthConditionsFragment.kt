/*
 * Shows the conditions HealthConditionsViewModel loads as a list of checkboxes and sends them on
 * save. Only ContentState is drawn. Loaded gives the list, and Saved hands the checked count back
 * to the calling activity and finishes it. Each row writes its checked value straight onto its
 * HealthConditionItem.
 */
package com.dordevan.profile.healthconditions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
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
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.profile.remote.profileRepository
import com.britezo.pregnancy.R

/**
 * Health conditions: the conditions from the server, each checked or not. Save sends them; the
 * screen then returns the number checked to the profile ("healthConditionsCount") and closes.
 */
class HealthConditionsFragment : HealthConditionsFragmentHiltBase() {

    private val viewModel: HealthConditionsViewModel by viewModels {
        viewModelFactory {
            // loadHealthConditions runs only when the factory builds the view model. A recreated
            // view reuses the same instance and its loaded list without loading again.
            initializer { HealthConditionsViewModel(profileRepository()).apply { loadHealthConditions() } }
        }
    }

    override fun getScreenName(): String = "HealthConditionsFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.health_conditions_complications)
    }

    @Composable
    override fun ComposableContent() {
        val state = viewModel.state.collectAsState().value
        // Loading and error states draw nothing, so the screen stays empty until the list arrives.
        if (state is ScreenState.ContentState) {
            when (val type = state.type) {
                is ChoiceOptions.Loaded -> Content(type.conditions)
                // Keyed by Saved, so the result is set and the activity finished once. The count
                // is read from the view model at that moment.
                ChoiceOptions.Saved -> LaunchedEffect(type) {
                    val data = Intent().putExtra("healthConditionsCount", viewModel.countSelected())
                    // The result is set before finish so that the caller receives it. With no
                    // activity attached, nothing happens.
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
                else -> Unit
            }
        }
    }

    @Composable
    private fun Content(conditions: List<HealthConditionItem>) {
        Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            conditions.forEach { item ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .toggleable(value = item.isChecked) { item.isChecked = it },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(checked = item.isChecked, onCheckedChange = { item.isChecked = it })
                    Text(text = item.name)
                }
            }
            // Save only sends the conditions. The result and the closing come later, when the
            // state turns to Saved.
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                onClick = { viewModel.saveConditions() }
            )
        }
    }
}
