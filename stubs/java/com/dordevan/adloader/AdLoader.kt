// Stand-in for the app's Google Ad Manager loader used by the pregnancy-by-week screens (the ads SDK
// is not part of this build): no ad is requested or shown. It keeps the ad units asked for and the
// presenters registered, and forgets them on unload/unregister or when the observed lifecycle ends.
package com.dordevan.adloader

import ads.AdLoaderCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dordevan.adloader.presenters.AdManagerPresenter

object AdLoader : DefaultLifecycleObserver {
    private val adUnits = mutableSetOf<String>()
    private val presenters = mutableSetOf<AdManagerPresenter>()

    @JvmStatic
    @Synchronized
    fun load(
        adUnit: String,
        presenter: AdManagerPresenter,
        personalizedAdsDisabled: Boolean,
        callback: AdLoaderCallback,
    ) {
        adUnits += adUnit
        presenters += presenter
        callback.onAdFailedToLoad()
    }

    @JvmStatic
    fun loadAd(
        adUnit: String,
        presenter: AdManagerPresenter,
        personalizedAdsDisabled: Boolean,
        callback: AdLoaderCallback,
    ) = load(adUnit, presenter, personalizedAdsDisabled, callback)

    @JvmStatic
    @Synchronized
    fun unload(adUnit: String) {
        adUnits -= adUnit
    }

    /** No ad is ever loaded here, so no unit has one waiting. */
    @JvmStatic
    fun hasAds(adUnit: String): Boolean = false

    @JvmStatic
    @Synchronized
    fun unregister(presenter: AdManagerPresenter) {
        presenters -= presenter
    }

    @JvmStatic
    @Synchronized
    fun requestedAdUnits(): Set<String> = adUnits.toSet()

    @Synchronized
    override fun onDestroy(owner: LifecycleOwner) {
        adUnits.clear()
        presenters.clear()
    }
}
