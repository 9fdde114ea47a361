/*
 * Reads the view model store from the lazily held owner; the first invoke forces that lazy value.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class KickCounterFragmentViewModelLambda3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
