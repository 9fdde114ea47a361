/*
 * Supplies ViewModel creation extras: the caller's producer wins when it returns non-null,
 * otherwise the owner's default extras, or empty extras.
 */
package com.dordevan.dlp

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }
        // The lazy owner is resolved only when the producer is absent or yields null.
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) owner
            .defaultViewModelCreationExtras else CreationExtras.Empty
    }
}
