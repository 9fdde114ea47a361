package com.britezo.ovia.timeline.util

/**
 * The screen that shows the interstitial an [InterstitialsController] picked.
 */
interface TimelineFetcherConsumer {
    fun setFetcher(interstitial: TimelineFetcher)
}
