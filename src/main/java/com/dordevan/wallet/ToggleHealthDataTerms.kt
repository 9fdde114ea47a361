/*
 * Flips the health data terms value in the shared UI model and updates its flag afterward.
 */
package com.dordevan.wallet

import com.dordevan.wallet.model.TermsAndConditionsUiModel

internal class ToggleHealthDataTerms(
    private val uiModel: TermsAndConditionsUiModel
) : () -> Unit {
    override fun invoke() {
        // The negation is read from the current value, so true becomes false and false becomes
        // true.
        val next = !uiModel.healthDataTerms.value
        uiModel.healthDataTerms.value = next
        // The flag is checked after the write, so it sees the new value.
        if (uiModel.healthDataTerms.isFlagged()) {
            uiModel.healthDataTerms.updateFlag()
        }
    }
}
