package com.britezo.pregnancy.ui.fragment.cyvalor

/**
 * Removes the captured baby, whatever the selection is when invoked.
 */
private class RemoveBabyAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.removeBaby(baby)
    }
}
