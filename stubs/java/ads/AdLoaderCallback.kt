// Stand-in for the app's ad loading callback (the ads SDK is not part of this build): no ad is
// ever loaded, so nothing calls these.
package ads

interface AdLoaderCallback {
    fun onAdLoaded() {}

    fun onAdFailedToLoad() {}
}
