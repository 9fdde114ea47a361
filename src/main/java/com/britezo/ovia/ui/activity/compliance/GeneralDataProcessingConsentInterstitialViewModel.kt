/*
 * Guards a general data-processing consent screen. submit() refreshes the consent question and
 * checks its rule. Only when the rule passes does it send a property update through the repository
 * and switch the screen state to Success.
 */
package com.britezo.ovia.ui.activity.compliance

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import resources.R

class GeneralDataProcessingConsentInterstitialViewModel(
    private val repository: OviaRepository
) : AbstractViewModel(
    ScreenState.ContentState(GeneralDataProcessingConsentInterstitialState.ShowContent.INSTANCE)
) {

    val generalDataProcessingConsent = QuestionItemState(
        key = false,
        hintRes = R.string.general_consent_question,
        errorRes = R.string.general_consent_error
    ).apply {
        // The rule passes only while the answer is true, so an unchecked consent never reaches the
        // save step.
        setVisibilityRule { value }
    }

    private fun saveUserConsentSuccess() {
        safeLaunch(viewModelScope) {
            repository.updateProperties(
                mapOf("326" to 1)
            )

            // Success is set once updateProperties returns; the shown code reads no result from
            // that call.
            mutableState.value =
                ScreenState.ContentState(GeneralDataProcessingConsentInterstitialState.Success.INSTANCE)
        }
    }

    fun submit() {
        generalDataProcessingConsent.updateFlag()
        if (generalDataProcessingConsent.passesRule()) {
            saveUserConsentSuccess()
        }
    }
}
