/*
 * Callback that forwards a delivery next click to the view model.
 */
package com.dordevan.cyvalor.ui

internal class DeliveryNextAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        CyvaLorFragment.getViewModelOf(fragment).onDeliveryNext()
    }
}
