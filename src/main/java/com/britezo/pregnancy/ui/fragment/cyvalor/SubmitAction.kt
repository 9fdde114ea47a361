package com.britezo.pregnancy.ui.fragment.cyvalor

/**
 * Holds the fragment so each call reaches its current view model.
 */
private class SubmitAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.submit()
    }
}
