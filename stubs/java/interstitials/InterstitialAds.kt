// Stand-in for the app's interstitial ads (the ads SDK is not part of this build): none is shown.
package interstitials

object InterstitialAds {
    @JvmStatic
    fun clear() {
    }
}
