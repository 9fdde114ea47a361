/*
 * Returns the fragment passed at construction each time it is invoked.
 */
package com.dordevan.wallet

import androidx.fragment.app.Fragment

internal class ViewModelOwnerFragment(
    private val thisViewModels: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
