/*
 * Returns the ViewModelStore of a lazily resolved owner.
 */
package com.dordevan.wallet

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Reading ownerDelegate.value resolves the owner on first use and reuses that same owner
        // afterward.
        val owner = ownerDelegate.value
        return owner.viewModelStore
    }
}
