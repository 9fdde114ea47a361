/*
 * Chooses a view model factory: the owner's default one if it has one, otherwise the fragment's.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class KickCounterFragmentViewModelLambda5(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    /**
     * The safe cast yields null for owners lacking a default factory, which sends the chain to the
     * fragment.
     */
    override fun invoke(): ViewModelProvider.Factory = ownerDelegate.value.let { owner ->
        owner as? HasDefaultViewModelProviderFactory
    }?.let { hasFactory -> hasFactory.defaultViewModelProviderFactory }
        ?: fragment.defaultViewModelProviderFactory
}
