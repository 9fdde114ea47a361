/*
 * Defines the closed set of wallet events, each carrying the source, URL or flag its handler
 * needs; because the interface is sealed, a when over WalletEvent can be exhaustive without an
 * else branch.
 */
package com.dordevan.health.viewmodel

import com.britezo.ovia.viewmodel.DialogsBase

sealed interface WalletEvent : DialogsBase {
    data class OviaWalletEmailVerification(val source: String) : WalletEvent

    data class OviaWalletEnrollmentForm(val source: String) : WalletEvent

    data class OviaWalletIdentityVerification(val source: String, val isExistingUser: Boolean) : WalletEvent

    data class ShowFirstDollarWeb(val firstDollarSsoUrl: String) : WalletEvent

    data object LoadingOverlay : WalletEvent

    data class OviaWalletBenefitCoverage(val benefitCoverageUrl: String) : WalletEvent

    data class InvalidFirstDollarSsoUrl(val invalidUrl: String?) : WalletEvent

}
