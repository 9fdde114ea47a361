/*
 * Events that SettingsViewModel posts to mutableProgress, each wrapped in
 * DialogState.AboutDialogShown. Their payloads carry what is shown, such as the stored email or a
 * success flag.
 */
package com.britezo.ovia.ui.fragment.settings

import com.britezo.ovia.viewmodel.DialogsBase

/**
 * Updates from [SettingsViewModel]
 */
sealed interface SettingsEvent : DialogsBase {

    data object LogOut : SettingsEvent
    data class ResetAccount(val isPregnancyMode: Boolean) : SettingsEvent
    data class ResetAccountSuccess(val isSuccess: Boolean) : SettingsEvent
    data class HowIsDataUsed(val email: String) : SettingsEvent

    data class DataExport(val email: String) : SettingsEvent

    data object DataPrivacyError : SettingsEvent
}
