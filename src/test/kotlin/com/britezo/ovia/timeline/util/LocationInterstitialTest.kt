package com.britezo.ovia.timeline.util

import app.main.BaseApplication
import com.britezo.pregnancy.application.PregnancyApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * When the timeline asks for the location: until it is completed, and after that only while the
 * country is missing or a US residence has no state; a load of type 2 or 3 marks it completed
 * without asking.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class LocationInterstitialTest {

    private val config = BaseApplication.getInstance().preferences
    private val interstitial = LocationInterstitial(config)

    private fun asks(type: Int, country: String, area: String): Boolean {
        config.setCountryOfResidenceCode(country)
        config.setAreaOfResidenceCode(area)
        return runBlocking { interstitial.fetch(type) }
    }

    @Test
    fun asksUntilCompletedThenOnlyForAMissingCountryOrUsState() {
        config.isLocationInterstitialCompleted = false
        assertEquals(true, asks(1, "CA", ""))

        // a load of type 2 completes it without showing, even with no country
        assertEquals(false, asks(2, "", ""))
        assertEquals(true, config.isLocationInterstitialCompleted)

        assertEquals(false, asks(1, "CA", ""))
        assertEquals(false, asks(1, "US", "MA"))
        assertEquals(true, asks(1, "US", ""))
        assertEquals(true, asks(1, "", ""))
    }
}
