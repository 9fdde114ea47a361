/*
 * Chooses the ViewModelProvider.Factory for a ViewModel: the resolved owner's default factory when
 * that owner offers one, otherwise the fragment's own default factory.
 */
package com.dordevan.community.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactoryProducer(
    private val fragment: Fragment,
    ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    private val ownerDelegate = ownerDelegate

    override fun invoke(): ViewModelProvider.Factory {
        // Reading value forces the Lazy owner here, on the first call rather than at construction.
        val candidate = ownerDelegate.value
        return (candidate as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
