/*
 * Returns the same Fragment instance on every call.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.fragment.app.Fragment

private class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
