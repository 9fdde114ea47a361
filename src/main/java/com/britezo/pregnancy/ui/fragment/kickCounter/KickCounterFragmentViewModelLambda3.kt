package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.ViewModelStore
import lazyinit.LazyHolder

class KickCounterFragmentViewModelLambda3(private val ownerDelegate: LazyHolder) :
    Function0<ViewModelStore> {
    /**
     * The store is read anew on each invoke, not held by this object.
     */
    override fun invoke(): ViewModelStore = FragmentViewModelLazyKt.a(ownerDelegate).viewModelStore
}
