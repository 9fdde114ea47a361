/*
 * Picks the view-model factory. It uses the owner's default factory when the lazily resolved owner
 * provides one, and otherwise falls back to the fragment's own default factory.
 */
package com.dordevan.cyvalor.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryLambda(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The first call resolves the Lazy owner, and later calls reuse that same owner.
        return ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory
            else null
        } ?: fragment.defaultViewModelProviderFactory
    }
}
