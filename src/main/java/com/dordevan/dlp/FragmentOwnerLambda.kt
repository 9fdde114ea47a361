/*
 * Returns the same fragment on every call, as a supplier function.
 */
package com.dordevan.dlp

import androidx.fragment.app.Fragment

class FragmentOwnerLambda(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
