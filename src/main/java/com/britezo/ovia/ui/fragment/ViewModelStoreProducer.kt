/*
 * Returns the ViewModelStore of the owner, resolving the lazy owner delegate when first called.
 */
package com.britezo.ovia.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = (ownerDelegate.value).viewModelStore
}
