/*
 * Chooses the ViewModelProvider.Factory. It takes the default factory of the owner obtained from
 * ownerDelegate when that owner implements HasDefaultViewModelProviderFactory, and otherwise the
 * fragment's own default factory.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return (FragmentViewModelLazyKt.a(ownerDelegate) as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
