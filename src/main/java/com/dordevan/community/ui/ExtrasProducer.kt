/*
 * Supplies the CreationExtras for building a ViewModel: the caller's producer when one was given,
 * else the lazily resolved owner's default extras, else an empty set.
 */
package com.dordevan.community.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    private val ownerDelegate = ownerDelegate

    override fun invoke(): CreationExtras {
        // Because the producer returns non-null extras, the owner is resolved and checked only
        // when no producer was passed at all.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
