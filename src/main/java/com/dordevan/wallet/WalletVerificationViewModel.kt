/*
 * Chooses which wallet verification screen to show from a numeric mode seeded by navigation
 * arguments. When the mode is unknown, the view model asks the repository for the identity and
 * email status and then publishes a ContentState. After publishing, or on failure, it resets the
 * mode to -1, so the next initialize call queries the status again.
 */
package com.dordevan.wallet

import analytics.Analytics
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ViewState
import com.britezo.ovia.viewmodel.ScreenState

class WalletVerificationViewModel(
    private val config: AppPreferences,
    private val repository: WalletRepository,
    args: SavedStateHandle
) : AbstractViewModel() {

    // -1: status not resolved yet, 1: email verification, 2: identity verification, 3: verified
    private var mode: Int = args.get<Int>("arg_mode") ?: -1

    /**
     * If the argument is absent, it defaults to "ovia_plus", and every analytics event is tagged
     * with it.
     */
    var source: String = args.get<String>("arg_source") ?: "ovia_plus"
        private set

    private var isExistingWalletUser: Boolean = args.get<Boolean>("arg_is_existing_wallet_user") ?: false

    init {
        initialize()
    }

    fun initialize() {
        viewModelScope.safeLaunch(
            onError = { e, type ->
                mode = -1
                onError(e, type)
            }
        ) {
            mutableState.value = ScreenState.ContentState(getUiContentType())
            // Resetting here means a later initialize call rechecks the status instead of reusing
            // the navigation argument.
            mode = -1
        }
    }

    private suspend fun getUiContentType(): ViewState =
        when (mode) {
            // userEmail is force-unwrapped, so a null email throws a NullPointerException here.
            1 -> WalletVerificationContent.EmailVerification(config.userEmail!!)
            2 -> {
                val email = repository.getSponsorProvidedEmail()
                // isBlank treats both empty and whitespace-only emails as missing.
                if (email.isBlank()) {
                    trackEvent("IdentityVerificationNoEmailFound")
                    WalletVerificationContent.NoEmailIdentity
                } else {
                    trackEvent("IdentityVerificationSendCode")
                    WalletVerificationContent.IdentityVerification(email)
                }
            }
            3 -> if (isExistingWalletUser) {
                WalletVerificationContent.Closed
            } else {
                WalletVerificationContent.StartEnrollment(source)
            }
            else -> {
                // Resolve the verification status first, then pick the content for it
                checkVerificationStatus()
                // checkVerificationStatus always sets the mode to 1, 2 or 3, so this recursion
                // ends after one step.
                getUiContentType()
            }
        }

    private suspend fun checkVerificationStatus() {
        // An unverified identity gives 2 without querying the email status; a verified identity
        // with an unverified email gives 1.
        mode = if (repository.isIdentityVerified()) {
            if (repository.isEmailVerified()) 3 else 1
        } else {
            2
        }
    }

    private fun trackEvent(eventName: String, additionalParams: Map<String, String> = emptyMap()) {
        // In a map plus, the right side wins, so a "source" key in additionalParams would override
        // the view model's source.
        Analytics.logEventWithParams(eventName, mapOf("source" to source) + additionalParams)
    }
}
