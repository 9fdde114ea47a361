/*
 * Wraps another owner producer and calls it on every invocation, without caching the owner it
 * returns.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
