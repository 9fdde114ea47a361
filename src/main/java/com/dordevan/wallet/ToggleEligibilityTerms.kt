/*
 * Flips the eligibility terms value in the shared UI model and updates its flag afterward.
 */
package com.dordevan.wallet

import com.dordevan.wallet.model.TermsAndConditionsUiModel

internal class ToggleEligibilityTerms(
    private val uiModel: TermsAndConditionsUiModel
) : () -> Unit {
    override fun invoke() {
        // The negation is read from the current value, so true becomes false and false becomes
        // true.
        val next = !uiModel.eligibilityTerms.value
        uiModel.eligibilityTerms.value = next
        // The flag is checked after the write, so it sees the new value.
        if (uiModel.eligibilityTerms.isFlagged()) {
            uiModel.eligibilityTerms.updateFlag()
        }
    }
}
