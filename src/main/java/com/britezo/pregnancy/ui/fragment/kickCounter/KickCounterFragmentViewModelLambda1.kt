/*
 * Returns the fragment it was built with, each time it is invoked.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

import androidx.fragment.app.Fragment

class KickCounterFragmentViewModelLambda1(private val fragment: Fragment) :
    Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
