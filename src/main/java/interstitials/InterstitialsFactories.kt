package interstitials

import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.timeline.util.TimelineFetcherConsumer

/** Builds the interstitials controller of a screen that shows them (see InterstitialsController). */
object InterstitialsFactories {
    fun interface ControllerFactory {
        fun create(interstitialScreen: TimelineFetcherConsumer): InterstitialsController
    }
}
