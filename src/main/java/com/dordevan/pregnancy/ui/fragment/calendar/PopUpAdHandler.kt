package com.dordevan.pregnancy.ui.fragment.calendar

import adloaders.showPopUpAd
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** A screen that shows the pop-up ad once it is ready, through the ad loaders (stand-ins here). */
interface PopUpAdHandler {
    fun showPopUpAd(fragmentManager: FragmentManager, screenName: String, force: Boolean) {
        (this as? Fragment)?.showPopUpAd(fragmentManager, screenName, force)
    }
}
