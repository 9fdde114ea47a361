/*
 * Callback that asks the view model to remove a baby, identified only by that baby's number.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import com.dordevan.cyvalor.data.model.BabyDetailsModel
import com.dordevan.cyvalor.ui.CyvaLorFragment

private class RemoveBabyAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel
) : () -> Unit {
    override fun invoke() {
        fragment.vm.removeBaby(baby.number)
    }
}
