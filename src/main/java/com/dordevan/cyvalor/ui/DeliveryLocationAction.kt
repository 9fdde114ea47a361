/*
 * Callback that forwards a delivery location click to the view model.
 */
package com.dordevan.cyvalor.ui

internal class DeliveryLocationAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.getViewModelOf(fragment).onDeliveryLocationClick()
    }
}
