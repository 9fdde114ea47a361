/*
 * Supplies the CreationExtras for a view model request. A producer given by the caller wins;
 * otherwise the owner obtained from ownerDelegate is used, and the result falls back to empty
 * extras.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The owner's default extras are used only when it implements
        // HasDefaultViewModelProviderFactory; any other owner yields CreationExtras.Empty.
        return extrasProducer?.invoke()
            ?: (FragmentViewModelLazyKt.a(ownerDelegate) as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
