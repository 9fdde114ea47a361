/*
 * Returns the same captured fragment on every call, never a new one.
 */
package com.dordevan.healthplan

import androidx.fragment.app.Fragment

class SpecialViewModelsDefault1(private val fragment: Fragment) : Function0<Fragment?> {
    override fun invoke() = fragment
}
