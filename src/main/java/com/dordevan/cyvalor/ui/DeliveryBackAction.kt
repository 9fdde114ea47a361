/*
 * Callback that forwards a back click to the view model.
 */
package com.dordevan.cyvalor.ui

internal class DeliveryBackAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.getViewModelOf(fragment).onDeliveryBack()
    }
}
