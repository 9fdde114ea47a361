/*
 * Forwards a click for one baby to the view model's primary action handler, passing that baby.
 */
package com.dordevan.cyvalor.ui

import com.dordevan.cyvalor.data.model.BabyDetailsModel

internal class BabyPrimaryAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.getViewModelOf(fragment).onBabyPrimaryAction(baby)
    }
}
