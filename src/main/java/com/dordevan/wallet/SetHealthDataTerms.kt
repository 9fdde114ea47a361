/*
 * Writes a checkbox value into the health data terms of the shared terms UI model, then updates
 * its flag.
 */
package com.dordevan.wallet

import com.dordevan.wallet.model.TermsAndConditionsUiModel

internal class SetHealthDataTerms(
    private val uiModel: TermsAndConditionsUiModel
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        uiModel.healthDataTerms.value = value
        // updateFlag runs only when isFlagged reports true; otherwise the flag is left untouched.
        if (uiModel.healthDataTerms.isFlagged()) {
            uiModel.healthDataTerms.updateFlag()
        }
    }
}
