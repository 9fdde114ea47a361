package com.dordevan.pregnancy.ui.fragment

import com.britezo.ovia.ui.fragment.BaseFragment
import timber.log.Timber

/**
 * Written for the build (missing in the first commit): base of the pregnancy app's plain view
 * fragments (BabylistOptInFragment). Each names the tag its log lines carry; the base logs the
 * screen coming to the front under it.
 */
abstract class BasePregnancyFragment : BaseFragment() {

    abstract fun logTag(): String

    override fun onResume() {
        super.onResume()
        Timber.tag(logTag()).d("onResume")
    }
}
