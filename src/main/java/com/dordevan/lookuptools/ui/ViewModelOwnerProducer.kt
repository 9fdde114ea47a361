package com.dordevan.lookuptools.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The owner stays Lazy, so nothing resolves it until a store is requested.
 */
class ViewModelOwnerProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Resolves the lazily created owner and returns its store
        return ownerDelegate.value.viewModelStore
    }
}
