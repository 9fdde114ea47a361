/*
 * Hands back the wrapped fragment itself as the view model owner on each call.
 */
package com.dordevan.ralrimex.ui

import androidx.fragment.app.Fragment

internal class ViewModelOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
