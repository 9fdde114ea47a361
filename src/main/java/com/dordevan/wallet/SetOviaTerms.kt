/*
 * Writes a checkbox value into the oviaTerms of the shared terms UI model, then updates its flag.
 */
package com.dordevan.wallet

import com.dordevan.wallet.model.TermsAndConditionsUiModel

internal class SetOviaTerms(
    private val uiModel: TermsAndConditionsUiModel
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        uiModel.oviaTerms.value = value
        // updateFlag runs only when isFlagged reports true; otherwise the flag is left untouched.
        if (uiModel.oviaTerms.isFlagged()) {
            uiModel.oviaTerms.updateFlag()
        }
    }
}
