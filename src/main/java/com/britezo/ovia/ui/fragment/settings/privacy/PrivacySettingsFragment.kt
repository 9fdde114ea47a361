/*
 * Renders the privacy settings from the view model's screen state. The state flow is collected in
 * Compose, and each content state draws the same toggle form, whether the model is fresh
 * (SettingsInputWithModel) or came back from a save (DataSaved). Error and loading states replace
 * the form, and any other state draws nothing. Saving goes through viewModel.save() from three
 * places: the Done menu item, the Save button and the error screen's action. Each toggle change
 * goes back through setWrapperValue, so the view model holds every value shown.
 */
package com.britezo.ovia.ui.fragment.settings.privacy

import com.britezo.ovia.ui.fragment.settings.common.SettingsViews
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.BaseApplication
import app.menu.addDoneMenuProvider
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Switch
import dagger.hilt.android.AndroidEntryPoint
import com.britezo.pregnancy.R

/**
 * The privacy settings screen that the settings screen opens by the tag "PrivacySettingsFragment".
 * It shows the toggles that PrivacySettingsViewModel selects for the user's country and US state
 * (none, the disclosure toggle, or the two opt-out toggles) under a security note; the Done menu
 * item and the Save button both save them, and a successful save closes the screen.
 */
@AndroidEntryPoint
class PrivacySettingsFragment : HiltPrivacySettingsFragment() {

    /**
     * The factory builds the view model on first access and the fragment's ViewModelStore keeps
     * it, so the repository and preferences are taken from the application instance once per view
     * model, not once per recomposition.
     */
    val viewModel: PrivacySettingsViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                PrivacySettingsViewModel(OviaRepository(app.restService), app.preferences)
            }
        }
    }

    override fun getScreenName(): String = "PrivacySettingsFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.privacy_settings)
        // The Done item calls the same save as the Save button below.
        requireActivity().addDoneMenuProvider(this) { viewModel.save() }
    }

    @Composable
    override fun ComposableContent() {
        // collectAsState recomposes this block whenever the view model emits a new state; only the
        // error, loading and content kinds draw anything.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> {
                val context = LocalContext.current
                // The action of the error screen saves again rather than reloading.
                ErrorScreen(ErrorUtils.defaultError(context)) { viewModel.save() }
            }

            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                when (val type = state.type) {
                    is SettingsInputWithModel -> Content(type.model as PrivacySettingsState)
                    is DataSaved -> SettingsViews(type.isSuccess, requireActivity()) {
                        Content(type.model as PrivacySettingsState)
                    }

                    else -> Unit
                }
            }

            else -> Unit
        }
    }

    @Composable
    private fun Content(model: PrivacySettingsState) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            SecurityPromptView(
                iconResId = R.drawable.shield_lock,
                titleResId = R.string.security_prompt_title,
                bodyResId = R.string.security_prompt_body
            )
            // All three toggles are always passed, and ToggleRow drops those the view model did
            // not select, so the country and state rules live only in the view model.
            ToggleRow(model.disclosureToggle, R.string.privacy_settings_disclosure_toggle)
            ToggleRow(model.saleOptOutToggle, R.string.privacy_settings_sale_opt_out)
            ToggleRow(model.adsOptOutToggle, R.string.privacy_settings_ads_opt_out)
            PrimaryButton(
                text = stringResource(id = R.string.save),
                modifier = Modifier.fillMaxWidth().padding(horizontal = Sizes.contentSpacing()),
                onClick = { viewModel.save() }
            )
        }
    }

    /** One toggle, shown only when the view model selected it for this user. */
    @Composable
    private fun ToggleRow(toggle: QuestionItemState<Boolean>, label: Int) {
        if (!toggle.isSelected()) return
        // The switch is controlled: checked reads toggle.value and a tap only reports the new
        // value through setWrapperValue, so what is shown follows the view model's state.
        Switch(
            checked = toggle.value,
            onCheckedChange = { viewModel.setWrapperValue(toggle, it) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding()),
            text = stringResource(label)
        )
    }
}
