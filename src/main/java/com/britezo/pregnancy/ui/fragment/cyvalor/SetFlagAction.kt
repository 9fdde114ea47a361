/*
 * Boolean callback that forwards each received value unchanged to setFlag() on the viewModel.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

private class SetFlagAction(
    private val fragment: CyvaLorFragment
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        fragment.viewModel.setFlag(flag)
    }
}
