/*
 * Wraps a fixed Fragment as a function that returns it on every call.
 */
package com.dordevan.community.ui

import androidx.fragment.app.Fragment

class FragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
