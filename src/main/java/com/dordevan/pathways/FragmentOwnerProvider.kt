/*
 * Wraps a fragment as a no-argument function that returns that same fragment on every call.
 */
package com.dordevan.pathways

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val thisViewModels: Fragment) :
    Function0<Fragment> {

    override fun invoke(): Fragment {
        return thisViewModels
    }
}
