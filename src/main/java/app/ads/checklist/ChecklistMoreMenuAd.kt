/*
 * A custom ad whose title is looked up from the ad manager info by the id given at construction;
 * showing it registers a callback and then loads the ad.
 */
package app.ads.checklist

import com.dordevan.adloader.presenters.AdManagerInfoProvider
import com.dordevan.adloader.presenters.AdManagerPresenter

import ads.AdLoaderCallback
import customads.CustomAd

/**
 * Checklist more menu ad
 */
class ChecklistMoreMenuAd(
    private val adId: Int
) : CustomAd(1, 168, false) {
    override fun getAdTitle(adInfo: AdManagerInfoProvider): String {
        return adInfo.adManagerInfo.getChecklistMoreMenuAd(adId)
    }

    fun showChecklistMoreMenu(
        presenter: AdManagerPresenter,
        adInfo: AdManagerInfoProvider,
        callback: AdLoaderCallback?,
        animated: Boolean
    ) {
        // Set before loadAd so the callback is already in place when the load starts.
        setAdLoaderCallback(callback)
        loadAd(presenter, adInfo, force = false, animated = animated, applyTheme = true)
    }
}
