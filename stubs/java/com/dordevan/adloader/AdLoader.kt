// Stand-in for the app's Google Ad Manager loader used by the pregnancy-by-week screens (the ads SDK
// is not part of this build): no ad is requested or shown, and a load fails unless a test sets
// loadsAds. It keeps the ad units asked for and the presenters registered, and forgets them on
// unload/unregister or when the observed lifecycle ends.
package com.dordevan.adloader

import ads.AdLoaderCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dordevan.adloader.presenters.AdManagerPresenter

object AdLoader : DefaultLifecycleObserver {
    private val adUnits = mutableSetOf<String>()
    private val presenters = mutableSetOf<AdManagerPresenter>()

    /** Set by a test: load then tells its callback that the ad loaded. */
    @JvmStatic var loadsAds = false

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
        if (loadsAds) callback.onAdLoaded() else callback.onAdFailedToLoad()
    }

    @JvmStatic
    fun loadAd(
        adUnit: String,
        presenter: AdManagerPresenter,
        personalizedAdsDisabled: Boolean,
        callback: AdLoaderCallback,
    ) = load(adUnit, presenter, personalizedAdsDisabled, callback)

    /** The timeline's leaderboard and inline units: nothing loads, so a given callback hears of the failure. */
    @JvmStatic @Synchronized fun loadAds(adUnit: String, manager: AdManagerPresenter, personalizedAdsDisabled: Boolean, inline: Boolean = false, presenter: AdLoaderCallback? = null) { adUnits += adUnit; presenters += manager; presenter?.onAdFailedToLoad() }

    /** The log page's section banner: only remembers the unit asked for (key: the section value it is for). */
    @JvmStatic @Synchronized fun load(adUnit: String, key: String) { adUnits += adUnit }

    @JvmStatic
    @Synchronized
    fun unload(adUnit: String) {
        adUnits -= adUnit
    }

    @JvmStatic
    fun release(adUnit: String) = unload(adUnit)

    @JvmStatic
    fun removeCallback(presenter: AdManagerPresenter) = unregister(presenter)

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
