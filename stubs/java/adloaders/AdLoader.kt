// Stand-in for the app's Google Ad Manager loader (the ads SDK is not part of this build): no ad is
// requested or shown; it only remembers the ad units asked for until cleared.
package adloaders

import com.dordevan.adloader.presenters.AdManagerPresenter

object AdLoader {
    private val requested = mutableListOf<String>()

    @JvmStatic
    @Synchronized
    fun loadAd(
        adUnit: String,
        presenter: AdManagerPresenter,
        disablePersonalizedAds: Boolean,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        requested += adUnit
        callback?.invoke(false)
    }

    @JvmStatic
    @Synchronized
    fun requestedAdUnits(): List<String> = requested.toList()

    @JvmStatic
    @Synchronized
    fun clear() {
        requested.clear()
    }
}
