/*
 * No-argument callback that forwards to submit() on the fragment's view model.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import com.dordevan.cyvalor.ui.CyvaLorFragment

private class SubmitAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        fragment.vm.submit()
    }
}
