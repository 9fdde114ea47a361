/*
 * Supplies creation extras for a view model lookup, trying sources in order: the explicit
 * producer, then the owner's defaults, then empty extras.
 */
package com.dordevan.healthplan

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class SpecialViewModelsDefault4(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras?> {

    /**
     * The lazy owner is resolved only when the producer is absent or returns null.
     */
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: let {
            val owner = ownerDelegate.value
            val hasDefaultViewModelProviderFactory =
                owner as? HasDefaultViewModelProviderFactory
            // An owner that does not implement HasDefaultViewModelProviderFactory yields
            // CreationExtras.Empty.
            hasDefaultViewModelProviderFactory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

}
