/*
 * Supplies CreationExtras on demand, preferring a caller-given producer and falling back to the
 * lazily resolved owner's default extras, or to empty extras when the owner offers no default
 * factory.
 */
package com.dordevan.pathways

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class HealthPathwaysFragmentViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        // Without a producer, the owner delegate is read only at this point, so the owner is
        // resolved only when extras are first needed.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
