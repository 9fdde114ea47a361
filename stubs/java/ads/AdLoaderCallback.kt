// Stand-in for the app's ad loading callback (the ads SDK is not part of this build): no ad is
// ever loaded, so onAdLoaded is called only when a test sets
// com.dordevan.adloader.AdLoader.loadsAds.
package ads

interface AdLoaderCallback {
    fun onAdLoaded() {}

    fun onAdFailedToLoad() {}
}
