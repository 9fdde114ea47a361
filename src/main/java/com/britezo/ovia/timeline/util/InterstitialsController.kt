package com.britezo.ovia.timeline.util

class InterstitialsController(
    private val interstitials: Set<@JvmSuppressWildcards TimelineFetcher>,
    private val interstitialScreen: TimelineFetcherConsumer
) {

    /**
     * Once set this never resets, so every later call on this controller is a no-op.
     */
    private var interstitialShown = false

    /**
     * Shows the first interstitial in [interstitials], in iteration order, whose conditions are met.
     * At most one interstitial is shown per controller.
     *
     * @param type load type; only 1, 2 and 3 are handled
     */
    suspend fun showInterstitials(type: Int) {
        if (type in setOf(
                1,
                2,
                3
            )
        ) {
            interstitials.forEach {
                // After a match, later fetchers are not asked, so side effects inside their fetch,
                // such as counters, do not run.
                if (!interstitialShown) {
                    if (it.fetch(type)) {
                        interstitialShown = true
                        interstitialScreen.setFetcher(it)
                    }
                }
            }
        }
    }
}
