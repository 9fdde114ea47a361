/*
 * The content state SettingsViewModel posts once subscription counts are loaded.
 */
package com.britezo.ovia.ui.fragment.settings

import com.britezo.ovia.viewmodel.ViewState

sealed interface SettingsUiState : ViewState {

    data class LoadingComplete(val model: SettingsFormState) : SettingsUiState
}
