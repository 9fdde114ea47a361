/*
 * Returns the ViewModelStore of a lazily resolved owner, so the owner is created only when the
 * store is first requested.
 */
package com.dordevan.community.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreProducer(
    ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    private val ownerDelegate = ownerDelegate

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
