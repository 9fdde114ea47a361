// Stand-in for the app's custom (native) ad base class (the ads SDK is not part of this build): it
// keeps its callback and whether it was released; no ad is requested or shown.
package customads

import ads.AdLoaderCallback
import com.dordevan.adloader.presenters.AdManagerInfoProvider
import com.dordevan.adloader.presenters.AdManagerPresenter

abstract class CustomAd(
    val adType: Int,
    val heightDp: Int,
    val isVideo: Boolean,
) {
    private var callback: AdLoaderCallback? = null

    var isReleased: Boolean = false
        private set

    abstract fun getAdTitle(adInfo: AdManagerInfoProvider): String

    fun setAdLoaderCallback(callback: AdLoaderCallback?) {
        this.callback = callback
    }

    fun loadAd(
        presenter: AdManagerPresenter,
        adInfo: AdManagerInfoProvider,
        force: Boolean,
        animated: Boolean,
        applyTheme: Boolean,
    ) {
        isReleased = false
    }

    fun release() {
        isReleased = true
        callback = null
    }
}
