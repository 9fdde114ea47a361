package com.dordevan.wallet

import com.britezo.ovia.viewmodel.ViewState

/**
 * What the wallet verification screen shows: the email or identity check, the notice that no
 * sponsor email is known, the start of enrollment, or nothing more (an existing wallet user who is
 * verified).
 */
sealed interface WalletVerificationContent : ViewState {
    data class EmailVerification(val email: String) : WalletVerificationContent

    data class IdentityVerification(val email: String) : WalletVerificationContent

    data object NoEmailIdentity : WalletVerificationContent

    data class StartEnrollment(val source: String) : WalletVerificationContent

    data object Closed : WalletVerificationContent
}
