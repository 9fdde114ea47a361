/*
 * Passes a baby's number and id to the fragment's complications launcher when invoked, so it can
 * serve as a click callback.
 */
package com.dordevan.cyvalor.ui

import com.dordevan.cyvalor.data.model.BabyDetailsModel

internal class BabyComplicationsAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.launchComplicationsFor(
            fragment = fragment,
            babyNumber = baby.number,
            babyId = baby.id
        )
    }
}
