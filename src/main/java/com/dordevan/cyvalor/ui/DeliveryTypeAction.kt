/*
 * Callback that forwards a delivery type click to the view model.
 */
package com.dordevan.cyvalor.ui

internal class DeliveryTypeAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.getViewModelOf(fragment).onDeliveryTypeClick()
    }
}
