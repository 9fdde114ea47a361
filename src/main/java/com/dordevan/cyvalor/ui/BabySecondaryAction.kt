/*
 * Forwards a click for one baby to the view model's secondary action handler, passing that baby.
 */
package com.dordevan.cyvalor.ui

import com.dordevan.cyvalor.data.model.BabyDetailsModel

internal class BabySecondaryAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.getViewModelOf(fragment).onBabySecondaryAction(baby)
    }
}
