/*
 * Supplies creation extras for a view model: the given producer's result first, then the owner's
 * default extras, and an empty set when the owner offers none.
 */
package com.dordevan.lookuptools.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is read only when no producer was passed.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value
                .run { this as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty)
    }
}
