/*
 * Callback that passes the whole baby model to selectBaby() on the fragment's viewModel.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

private class SelectBabyAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.selectBaby(baby)
    }
}
