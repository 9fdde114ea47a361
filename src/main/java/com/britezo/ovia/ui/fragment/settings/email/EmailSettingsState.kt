package com.britezo.ovia.ui.fragment.settings.email

import com.britezo.ovia.viewmodel.ViewState

/**
 * What the email settings screen shows: the loaded settings, or that the choices were saved (the
 * screen then closes). Written for this build: the first commit names it (EmailSettingsViewModel;
 * EmailSettingsFragment reads it as ContentType.Loaded / ContentType.Saved) but does not hold it.
 */
sealed interface EmailSettingsState : ViewState {
    data class Loaded(val emailSettings: List<EmailSettingsModel>) : EmailSettingsState

    data object Saved : EmailSettingsState
}
