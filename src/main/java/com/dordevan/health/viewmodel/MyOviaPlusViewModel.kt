/*
 * Loads a member dashboard and turns it into screen state, and sends wallet and profile dialogs
 * through the progress state. checkHealthAssessmentState is the entry point: it loads the
 * dashboard with getOviaPlus only when the assessment is complete, and otherwise shows choice
 * options. A successful load sets uiData, which the click handlers and the profile-picture methods
 * read, so they need a loaded dashboard first. The scroll and web-app navigation arguments are
 * one-shot flags used up by the first load. The profile-picture methods clear
 * profilePictureUpdating when they finish, and the assessment check does nothing while that flag
 * is set.
 */
package com.dordevan.health.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import com.dordevan.health.remote.MyOviaPlusRepository
import com.dordevan.wallet.WalletRepository
import com.dordevan.wallet.model.BenefitCoverageState
import com.britezo.ovia.model.HealthAssessmentState
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import app.wallet.MemberDashboard
import app.main.AppPreferences

class MyOviaPlusViewModel(
    private val repository: MyOviaPlusRepository,
    private val config: AppPreferences,
    private val walletRepository: WalletRepository,
    args: SavedStateHandle,
) : AbstractViewModel() {
    /**
     * -1 means no section was requested; getOviaPlus marks the wallet item pending when this is 1,
     * then resets it to -1 so later reloads ignore it.
     */
    private var scrollToSection = args.get<Int>("scroll_to_section") ?: -1
    /**
     * Cleared after the web app is launched once during a load, so later reloads do not reopen it.
     */
    private var firstDollarWebApp = args.get<Boolean>("first_dollar_web_app") ?: false
    /**
     * Set only by a successful getOviaPlus; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiData: MemberDashboard
    private var source: String = args.get<String>("source") ?: "ovia_plus"
    /**
     * Holds the URL from getFirstDollarSsoUrl, which is reused while it is non-empty instead of
     * being fetched again.
     */
    private var profilePictureUrl: String? = null
    private var profilePictureUpdating = false

    /**
     * Builds a new map on each call, so trackWalletRendered can add a key without affecting other
     * events.
     */
    private fun analyticsParams() = mutableMapOf<String, String>("source" to source)

    /**
     * Only exactly 100 loads the dashboard; 99, for example, shows ChoiceOptions.
     */
    private suspend fun handleAssessmentState(assessmentState: HealthAssessmentState) {
        when (assessmentState.completed) {
            100 -> getOviaPlus()
            else -> mutableState.value = ScreenState.ContentState(ChoiceOptions)
        }
    }

    private suspend fun launchFirstDollarWebApp() {
        if (profilePictureUrl.isNullOrEmpty()) {
            profilePictureUrl = walletRepository.getFirstDollarSsoUrl()
        }
        // A URL that LinkRouter rejects is still passed on, inside the invalid-URL event.
        if (!LinkRouter.isFirstDollarUrl(profilePictureUrl)) {
            mutableProgress.value =
                DialogState.AboutDialogShown(WalletEvent.InvalidFirstDollarSsoUrl(profilePictureUrl))
        } else {
            mutableProgress.value =
                DialogState.AboutDialogShown(WalletEvent.ShowFirstDollarWeb(profilePictureUrl!!))
        }
    }

    private fun trackWalletRendered(wallet: BenefitCoverageState) {
        val params = analyticsParams()
        // Only the unlocked event carries addnlFunds, as "true" or "false".
        val eventName = if (wallet.isNewUser) {
            "WalletLockedRendered"
        } else {
            params["addnlFunds"] = wallet.containsInactiveItems.toString()
            "WalletUnlockedRendered"
        }
        Analytics.logEventWithParams(eventName, params)
    }

    private fun progressBar() = uiData.enroll()
    private fun progressOverlay() {
        mutableProgress.value = DialogState.AboutDialogShown(WalletEvent.LoadingOverlay)
    }

    private fun dismissProgressOverlay() {
        // Hides progress only when the loading overlay is showing, so a dialog sent in the
        // meantime, such as the web-app event, stays visible.
        val dialogState = progress.value as? DialogState.AboutDialogShown
        if (dialogState?.dialog == WalletEvent.LoadingOverlay) {
            hideProgress()
        }
    }

    private suspend fun getOviaPlus() {
        val response = repository.getMyOviaPlus()
        // On error the previous uiData and wallet flags stay as they were.
        if (response.hasError()) {
            mutableState.value = ScreenState.ErrorState(response.restError!!)
            return
        }
        val data = response.data
        uiData = data

        // Save the avatar URL.
        config.avatarUrl = uiData.profile.imageUrl

        // Should send Wallet Rendered tracking when Wallet Locked or Unlocked.
        uiData.benefits.walletItem?.let {
            // New users are marked confirmed when their email is unverified; existing users are
            // never marked confirmed.
            if (it.isNewUser) {
                it.isConfirmed = !walletRepository.isEmailVerified()
            } else {
                it.isConfirmed = false
            }
            // isSelected means identity verification is still needed, which onAddFundsClick checks
            // first.
            it.isSelected = !walletRepository.isIdentityVerified()
            trackWalletRendered(it)
            // For example, an existing user with firstDollarWebApp true launches the web app
            // instead of handling scrollToSection.
            if (it.isNewUser || !firstDollarWebApp) {
                if (scrollToSection != -1) {
                    if (scrollToSection == 1) {
                        it.isPending = true
                    }
                    scrollToSection = -1
                }
            } else {
                launchFirstDollarWebApp()
                firstDollarWebApp = false
            }
        }

        // Published after the wallet flags are set, so the UI sees their final values.
        mutableState.value = ScreenState.ContentState(MyOviaPlusUiState(uiData))
    }

    fun onManageWalletFunds() {
        Analytics.logEventWithParams("WalletUnlockedManageFunds", analyticsParams())
        viewModelScope.safeLaunch(onLoading = { progressOverlay() }) {
            launchFirstDollarWebApp()
        }
    }

    fun onAddFundsClick() {
        // Throws if the loaded dashboard has no wallet item.
        val wallet = uiData.benefits.walletItem!!
        val eventName =
            if (wallet.isNewUser) "WalletLockedEnrollClick" else "WalletUnlockedAddnlFunds"
        Analytics.logEventWithParams(eventName, analyticsParams())
        // Identity verification comes before email verification; a wallet with both flags set gets
        // the identity dialog.
        val dialog = when {
            wallet.isSelected -> WalletEvent.OviaWalletIdentityVerification(source, !wallet.isNewUser)
            wallet.isConfirmed -> WalletEvent.OviaWalletEmailVerification(source)
            else -> WalletEvent.OviaWalletEnrollmentForm(source)
        }
        mutableProgress.value = DialogState.AboutDialogShown(dialog)
    }

    fun onReadBenefitClick() {
        Analytics.logEventWithParams("WalletLockedReadBenefit", analyticsParams())
        uiData.benefits.walletItem?.let {
            it.attestationUrl.let { url ->
                mutableProgress.value =
                    DialogState.AboutDialogShown(WalletEvent.OviaWalletBenefitCoverage(url))
            }
        }
    }

    fun resetSource() {
        source = "ovia_plus"
    }

    fun setProfilePictureUpdating(updating: Boolean) {
        profilePictureUpdating = updating
    }

    fun updateProfilePicture(
        removeAvatarFromCache: () -> Unit,
    ) {
        viewModelScope.safeLaunch(onLoading = { progressBar() }) {
            // Uploads the stored avatar URL; on success getOviaPlus reloads the dashboard and
            // stores its avatar URL again.
            val result = repository.uploadProfilePicture(config.avatarUrl)
            if (result.isSuccess) {
                // After Success API call for Profile Picture,
                // We should reload cache avatar
                // add picture to my ovia plus local cache.
                removeAvatarFromCache()
                getOviaPlus()
                Analytics.logScreen("MepProfPicAdded")
            } else {
                onError(Exception(result.errorMessage))
            }
            // Runs on both success and failure, so the updating flag is cleared either way.
            uiData.unenroll()
            setProfilePictureUpdating(false)
        }
    }

    fun checkHealthAssessmentState() {
        // Skip while the profile picture is being updated.
        if (profilePictureUpdating) return
        // The overlay shown while loading is dismissed when the work completes.
        viewModelScope.safeLaunch(onLoading = { progressOverlay() }, onComplete = { dismissProgressOverlay() }) {
            val response = repository.getHealthAssessmentState()
            if (response.hasError()) {
                mutableState.value = ScreenState.ErrorState(response.restError!!)
            } else {
                handleAssessmentState(response.data)
            }
        }
    }

    fun deleteProfileImage(
        removeAvatarFromCache: () -> Unit,
    ) {
        viewModelScope.safeLaunch(onLoading = { progressBar() }) {
            val result = repository.deleteProfilePicture()
            if (result.isSuccess) {
                // After Success API call for Delete Profile Picture,
                // We should reload cache avatar
                // empty config value of user avatar
                removeAvatarFromCache()
                // Unlike the upload path, this does not reload the dashboard; it empties the
                // stored URL and the dashboard's image URL locally.
                config.avatarUrl = null
                uiData.setImageUrl("")
            } else {
                onError(Exception(result.errorMessage))
            }
            uiData.unenroll()
            setProfilePictureUpdating(false)
        }
    }

    companion object
}
