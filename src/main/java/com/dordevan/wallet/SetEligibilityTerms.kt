/*
 * Writes a checkbox value into the eligibility terms of the shared terms UI model, then updates
 * its flag.
 */
package com.dordevan.wallet

import com.dordevan.wallet.model.TermsAndConditionsUiModel

internal class SetEligibilityTerms(
    private val uiModel: TermsAndConditionsUiModel
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        uiModel.eligibilityTerms.value = value
        // updateFlag runs only when isFlagged reports true; otherwise the flag is left untouched.
        if (uiModel.eligibilityTerms.isFlagged()) {
            uiModel.eligibilityTerms.updateFlag()
        }
    }
}
