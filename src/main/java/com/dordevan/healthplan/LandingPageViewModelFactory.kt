/*
 * Picks the ViewModelProvider factory: the lazily resolved owner's default factory if it offers
 * one, otherwise the fragment's own default factory.
 */
package com.dordevan.healthplan

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class LandingPageViewModelFactory(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) {
    operator fun invoke(): ViewModelProvider.Factory {
        // Reading value here resolves the lazy owner on first invoke.
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: thisViewModels.defaultViewModelProviderFactory
    }
}
