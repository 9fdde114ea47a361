/*
 * Drives the settings screen around one shared SettingsFormState. At creation it fetches the email
 * and push subscription counts, writes them to the form, and then posts the form as content. User
 * actions either post a SettingsEvent dialog built from AppPreferences values, or run a repository
 * request and report its result as another dialog event. loadUserSettings copies stored
 * preferences into the same form. Because the form fields are Compose state, these later writes
 * need no new ScreenState.
 */
package com.britezo.ovia.ui.fragment.settings

import androidx.lifecycle.viewModelScope
import com.google.common.collect.ImmutableList
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.SettingsEvent.DataExport
import com.britezo.ovia.ui.fragment.settings.SettingsEvent.DataPrivacyError
import com.britezo.ovia.ui.fragment.settings.SettingsEvent.HowIsDataUsed
import com.britezo.ovia.ui.fragment.settings.SettingsEvent.LogOut
import com.britezo.ovia.ui.fragment.settings.SettingsEvent.ResetAccount
import com.britezo.ovia.ui.fragment.settings.SettingsEvent.ResetAccountSuccess
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import app.main.AppPreferences
import com.britezo.ovia.model.DeviceAppIcon

class SettingsViewModel(
    private val repository: OviaRepository,
    private val config: AppPreferences,
    deviceAppIcons: List<DeviceAppIcon>,
    showResetAccount: Boolean,
    showDoNotSell: Boolean,
    showPrivacy: Boolean,
    private val resetTimeline: Boolean,
) : AbstractViewModel() {

    /**
     * notPremium is true when AppUtils.isUsUser returns false. It is worked out once, at
     * construction.
     */
    val formState = SettingsFormState(
        deviceAppIcons = ImmutableList.copyOf(deviceAppIcons),
        showResetAccount = showResetAccount,
        showDoNotSell = showDoNotSell,
        showPrivacy = showPrivacy,
        notPremium = !AppUtils.isUsUser(config)
    )

    /**
     * Content is posted only from loadSubscriptionCounts, so LoadingComplete appears only after
     * both counts have been fetched.
     */
    init {
        loadSubscriptionCounts()
    }

    fun setEmailSubscriptionCount(emailSubscriptionCount: Int?) {
        this.formState.emailSubscriptionCount = emailSubscriptionCount ?: 0
    }

    fun setPushSubscriptionCount(pushSubscriptionCount: Int?) {
        this.formState.pushSubscriptionCount = pushSubscriptionCount ?: 0
    }

    fun loadSubscriptionCounts() {
        viewModelScope.safeLaunch {
            val emailSubscriptionCount = repository.getEmailSubscriptionCount()
            val pushSubscriptionCount = repository.getPushNotificationSubscriptionCount()
            // Both setters run only after both requests return. If either request throws, neither
            // count changes and no content is posted.
            setEmailSubscriptionCount(emailSubscriptionCount)
            setPushSubscriptionCount(pushSubscriptionCount)
            mutableState.value = ScreenState.ContentState(SettingsUiState.LoadingComplete(formState))
        }
    }

    fun showDataExport() {
        mutableProgress.value =
            DialogState.AboutDialogShown(DataExport(config.userEmail))
    }

    fun onDataPrivacyOkClicked(exportType: Int) {
        // The request dialog closes and the settings stay shown (nothing would bring the content
        // back after a loading state); only failure opens a dialog.
        hideProgress()
        viewModelScope.safeLaunch(
            progressIndicator = null,
            onError = { _, _ ->
                mutableProgress.value =
                    DialogState.AboutDialogShown(DataPrivacyError)
            }
        ) {
            // exportType is passed through unchanged. Success posts nothing, and only an error
            // opens the DataPrivacyError dialog.
            repository.dataPrivacyExportRequest(exportType)
        }
    }

    fun showHowDataIsUsed() {
        mutableProgress.value =
            DialogState.AboutDialogShown(HowIsDataUsed(config.userEmail))
    }

    fun logOut() {
        mutableProgress.value = DialogState.AboutDialogShown(LogOut)
    }

    fun showResetAccountConfirmation() {
        mutableProgress.value =
            DialogState.AboutDialogShown(ResetAccount(config.appMode == AppMode.PREGNANCY))
    }

    fun onResetAccountOkClicked() {
        // The settings stay shown while the reset runs: its outcome is the snackbar of
        // ResetAccountSuccess, and nothing would bring the content back after a loading state.
        viewModelScope.safeLaunch(
            progressIndicator = null,
            onError = { _, _ ->
                mutableProgress.value = DialogState.AboutDialogShown(ResetAccountSuccess(false))
            }
        ) {
            repository.resetAccount()
            // The stored reset flag is set only after resetAccount returns, and only when
            // resetTimeline is true. If resetAccount throws, onError posts
            // ResetAccountSuccess(false) instead.
            if (resetTimeline) {
                config.setAccountReset(true)
            }
            mutableProgress.value = DialogState.AboutDialogShown(ResetAccountSuccess(true))
        }
    }

    fun loadUserSettings() {
        // Each call overwrites all four fields from AppPreferences. A null avatar URL becomes an
        // empty string.
        formState.avatarUrl = config.avatarUrl ?: ""
        formState.enabledFlag = config.hasPin()
        formState.startWeekOn = StartWeekOn.Companion.fromInt(config.startWeekOn)
        formState.selectedOption = config.defaultTheme
    }

}
