/*
 * Shows the user's email settings as a list of switches and saves them when the user presses back,
 * with the view model's UI state driving every screen. A back-press callback is registered in
 * onAttach, and onViewCreated starts the first load. From then on, each back press calls
 * saveSettings instead of leaving. The callback is disabled on a load error, removed once a save
 * succeeds or fails, and enabled again whenever the settings list is shown.
 */
package com.britezo.ovia.ui.fragment.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Switch
import com.britezo.ovia.ui.fragment.settings.email.EmailSetting
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsContent
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsSaveFailed
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsSaved
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsViewModel
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.UiState
import resources.Strings

class EmailSettingsFragment : BaseComposeFragment() {
    private val viewModel: EmailSettingsViewModel by viewModels()
    /**
     * It starts enabled, so the first back press saves the settings instead of leaving; the state
     * branches below switch it on, switch it off or remove it.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            // The screen is left only after the saved state arrives, not here.
            override fun handleOnBackPressed() = viewModel.saveSettings()
        }

    @Composable
    private fun Content(emailSettings: List<EmailSetting>) {
        LazyColumn(modifier = Modifier.padding(top = com.dordevan.branding.theme.Dimens.topPadding())) {
            // Each switch takes its checked value from the setting's checkedState, not from local
            // state, and toggling it reports the change through onSettingChanged.
            items(emailSettings) { emailSetting ->
                val checked = emailSetting.checkedState().value
                // Settings of type 1 use a fixed label shown in bold
                val label = if (emailSetting.type() == 1) stringResource(Strings.email_settings_primary_label) else emailSetting.title()
                // Type 1 uses a copy of the body style with a changed font weight; every other
                // type uses the plain body style.
                val labelStyle =
                    if (emailSetting.type() == 1) {
                        com.dordevan.branding.theme.AppTheme
                            .typography()
                            .body()
                            .copy(fontWeight = FontWeight.c.f())
                    } else {
                        com.dordevan.branding.theme.AppTheme
                            .typography()
                            .body()
                    }
                Switch(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(start = com.dordevan.branding.theme.Dimens.startPadding()),
                    checked = checked,
                    label = label,
                    enabled = true,
                    labelStyle = labelStyle,
                    onCheckedChange = {
                        viewModel.onSettingChanged(emailSetting, it)
                    },
                )
            }
        }
    }

    @Composable
    private fun EmailSettingsScreen() {
        // collectAsState makes this screen recompose on each new UiState, so the branches below
        // run again on every state change.
        val uiState = viewModel.uiStateFlow().collectAsState()
        val value = uiState.value
        if (value == UiState.Loading) {
            ProgressIndicator()
        } else if (value is UiState.Error) {
            // Turned off so that back from the error screen leaves the fragment rather than saving
            // settings that never loaded.
            backPressedCallback.isEnabled = false
            ErrorScreen(errorMessage = ErrorUtils.errorMessage(LocalContext.current)) {
                viewModel.loadSettings()
            }
        } else if (value is UiState.Success) {
            when (val state = value.data()) {
                is EmailSettingsSaved -> {
                    // The callback is removed first, so the onBackPressed call below reaches the
                    // next handler instead of calling saveSettings again.
                    backPressedCallback.remove()
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }

                is EmailSettingsSaveFailed -> {
                    // With the callback removed, back leaves without saving, while the retry
                    // action calls saveSettings again.
                    backPressedCallback.remove()
                    ErrorScreen(errorMessage = ErrorUtils.errorMessage(LocalContext.current)) {
                        viewModel.saveSettings()
                    }
                }

                is EmailSettingsContent -> {
                    // Turns save-on-back on again whenever the list is shown, for example after a
                    // reload that follows an error.
                    backPressedCallback.isEnabled = true
                    Content(emailSettings = state.settings())
                }
            }
        }
    }

    @Composable
    override fun ComposableContent() {
        EmailSettingsScreen()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this fragment as the lifecycle owner lets the dispatcher drop the callback when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        activity?.setTitle(Strings.email_settings_title)
        // Runs on each view creation, so the settings are loaded again every time the view is
        // rebuilt.
        viewModel.loadSettings()
    }

    override fun getFragmentTag(): String = "EmailSettingsFragment"

    companion object
}
