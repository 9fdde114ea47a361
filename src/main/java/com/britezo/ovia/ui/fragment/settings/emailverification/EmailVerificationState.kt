/*
 * Two screen contents: the form that wraps the shared model, or the success screen.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import com.britezo.ovia.viewmodel.ViewState

sealed interface EmailVerificationState : ViewState {
    data class ShowForm(val uiModel: EmailVerificationFormModel) : EmailVerificationState
    data object VerificationSuccessful : EmailVerificationState
}
