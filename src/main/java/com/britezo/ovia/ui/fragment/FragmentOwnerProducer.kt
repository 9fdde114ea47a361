/*
 * Function object that always returns the fragment it was built with.
 */
package com.britezo.ovia.ui.fragment

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
    private val fragment: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
