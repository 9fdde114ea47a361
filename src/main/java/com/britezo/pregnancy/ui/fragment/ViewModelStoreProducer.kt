/*
 * Returns the ViewModelStore of the owner obtained from ownerDelegate through
 * FragmentViewModelLazyKt.a, calling it on every invocation.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return FragmentViewModelLazyKt.a(ownerDelegate).viewModelStore
    }
}
