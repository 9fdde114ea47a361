/*
 * Moves focus to the first summary error by its key. When there is no error, null reaches
 * focusOnError(), and a key that is not a String fails the cast.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import com.dordevan.branding.theme.views.SummaryError

private class SummaryErrorAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        val error = fragment.viewModel.uiState().content().errorSummary().firstError() as SummaryError<*>?
        fragment.focusOnError(error?.key() as String?)
    }
}
