/*
 * Lists the possible wallet enrollment outcomes; the sealed parent makes every case a DialogsBase,
 * and an exhaustive when covers all five.
 */
package com.dordevan.wallet

import com.britezo.ovia.viewmodel.DialogsBase

sealed interface WalletEnrollmentResult : DialogsBase {
    data object EnrollmentSuccess : WalletEnrollmentResult, DialogsBase

    data object SubsequentEnrollmentSuccess : WalletEnrollmentResult, DialogsBase
    data object EmailInUseError : WalletEnrollmentResult, DialogsBase

    /**
     * The flag records whether the enrollment attempt was for a user who already had a wallet.
     */
    data class EnrollmentFailed(val isExistingUser: Boolean) : WalletEnrollmentResult

    data class InvalidFirstDollarSsoUrl(val invalidSsoUrl: String?) : WalletEnrollmentResult
}
