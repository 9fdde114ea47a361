// Stand-in for the app's interstitial ad loader (the ads SDK is not part of this build): no ad is
// ever requested, loaded or shown, so isAdLoaded is always false and the callback is never called.
package ads

import androidx.lifecycle.DefaultLifecycleObserver
import com.dordevan.adloader.presenters.AdManagerPresenter

object AdLoader : DefaultLifecycleObserver {
    fun loadAd(
        adUnit: String,
        adPresenter: AdManagerPresenter,
        isDisablePersonalizedAds: Boolean,
        loaderCallback: AdLoaderCallback,
    ) {
    }

    fun isAdLoaded(adUnit: String): Boolean = false

    fun clearAd(adUnit: String) {}

    fun detachPresenter(adPresenter: AdManagerPresenter) {}
}
