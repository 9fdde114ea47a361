/*
 * Callback that opens baby details through the fragment, passing this baby's number() and id().
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

private class EditBabyAction(
    private val fragment: CyvaLorFragment,
    private val baby: BabyDetailsModel
) : () -> Unit {
    override fun invoke() {
        fragment.openBabyDetails(baby.number(), baby.id())
    }
}
