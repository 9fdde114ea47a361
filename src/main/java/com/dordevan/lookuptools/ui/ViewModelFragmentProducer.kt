/*
 * Returns the fragment given at construction each time it is invoked.
 */
package com.dordevan.lookuptools.ui

import androidx.fragment.app.Fragment

class ViewModelFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
