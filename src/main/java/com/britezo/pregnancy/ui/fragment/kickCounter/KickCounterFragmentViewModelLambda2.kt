/*
 * Forwards every call to the stored producer, returning the view model store owner it yields.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.lifecycle.ViewModelStoreOwner

class KickCounterFragmentViewModelLambda2(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
