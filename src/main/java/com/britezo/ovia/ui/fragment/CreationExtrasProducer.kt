/*
 * Supplies CreationExtras for creating a view model. A non-null result from the explicit producer
 * is used first. Otherwise it uses the lazily resolved owner's default extras, and if neither
 * gives a value it returns CreationExtras.Empty.
 */
package com.britezo.ovia.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }
        return ((ownerDelegate.value) as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
