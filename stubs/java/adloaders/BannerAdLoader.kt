// Stand-in for the app's banner ad loader (the ads SDK is not part of this build): no banner is
// requested or shown.
package adloaders

import com.dordevan.adloader.presenters.AdManagerInfoProvider
import com.dordevan.adloader.presenters.AdManagerPresenter

object BannerAdLoader {
    @Volatile
    var sessionActive: Boolean = false
        private set

    @JvmStatic
    fun loadAds(
        presenter: AdManagerPresenter,
        infoProvider: AdManagerInfoProvider,
        forceReload: Boolean,
        disablePersonalizedAds: Boolean,
    ) {
    }

    @JvmStatic
    fun clear() {
    }

    @JvmStatic
    fun onSessionStarted() {
        sessionActive = true
    }

    @JvmStatic
    fun onSessionEnded() {
        sessionActive = false
    }
}
