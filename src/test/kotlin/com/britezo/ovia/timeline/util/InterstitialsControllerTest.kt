/*
 * Tests InterstitialsController with fake candidates that record each load type they are asked
 * about and give a fixed answer. A fake screen records which candidate it was handed. The
 * controller walks the set in iteration order and hands the screen the first candidate that says
 * yes. It asks none after that one, and later loads show nothing more.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The timeline asks its interstitials, in order, whether their conditions hold, and shows the
 * first one that answers yes, once.
 */
class InterstitialsControllerTest {

    /**
     * Records every type passed to fetch and always returns the answer it was built with.
     */
    private class Candidate(val name: String, private val answer: Boolean) : TimelineFetcher {
        val askedTypes = mutableListOf<Int>()
        override suspend fun fetch(type: Int): Boolean {
            askedTypes.add(type)
            return answer
        }

        override fun attach(activity: Activity) = Unit
    }

    private class Screen : TimelineFetcherConsumer {
        val shown = mutableListOf<String>()
        override fun setFetcher(interstitial: TimelineFetcher) {
            shown.add((interstitial as Candidate).name)
        }
    }

    @Test
    fun showsTheFirstInterstitialWhoseConditionsHoldAndNoOther() = runBlocking {
        val notification = Candidate("notification", false)
        val location = Candidate("location", true)
        val review = Candidate("review", true)
        val screen = Screen()
        // linkedSetOf keeps insertion order, which is the order the controller asks in.
        val controller = InterstitialsController(linkedSetOf(notification, location, review), screen)

        controller.showInterstitials(2)
        assertEquals(listOf("location"), screen.shown)
        // the one after the chosen one is not asked
        assertEquals(emptyList<Int>(), review.askedTypes)

        // a later load shows nothing more
        controller.showInterstitials(1)
        assertEquals(listOf("location"), screen.shown)
        // The second load, of type 1, asked nobody: notification was asked only during the first
        // load, of type 2.
        assertEquals(listOf(2), notification.askedTypes)
    }

    @Test
    fun loadsOfOtherTypesAskNobody() = runBlocking {
        val location = Candidate("location", true)
        val screen = Screen()
        val controller = InterstitialsController(setOf(location), screen)

        // Loads of types 0 and 4 ask no candidate, while the type 3 load below shows location.
        controller.showInterstitials(0)
        controller.showInterstitials(4)

        assertEquals(emptyList<Int>(), location.askedTypes)
        assertNull(screen.shown.firstOrNull())
        controller.showInterstitials(3)
        assertEquals(listOf("location"), screen.shown)
    }
}
