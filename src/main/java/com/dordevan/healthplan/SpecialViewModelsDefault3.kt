package com.dordevan.healthplan

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class SpecialViewModelsDefault3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore?> {
    override fun invoke(): ViewModelStore {
        // Resolves the lazy owner through its value on each call, then returns that owner's store.
        return ownerDelegate.value.viewModelStore
    }
}
