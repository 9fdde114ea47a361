/*
 * Acts as a provider function that returns the same fragment it was built with on every call.
 */
package com.dordevan.cyvalor.ui

import androidx.fragment.app.Fragment

internal class FragmentProviderLambda(
    val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
