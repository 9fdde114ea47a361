package com.dordevan.pregnancybyweek.ui

import android.view.View
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.adloader.AdLoader
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * Pregnancy week by week and in the womb as the More menu opens them (FragmentHolderActivity,
 * tags "PregnancyByWeekFragment" and "InTheWomb"): the server's weeks are listed, a week opens
 * its article, and a week of the womb opens the viewer, which also loads a week by itself as the
 * timeline opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class PregnancyByWeekScreensTest {

    @Test
    fun aWeekOpensItsArticle() {
        Screens.signIn(server, "by.week@example.com")
        val holder = Screens.open("PregnancyByWeekFragment")
        Screens.idleUntil("the weeks") { Screens.shows("Week 2") }

        Screens.click("Week 2")
        assertEquals("https://www.healthguide.example/pregnancy-week-by-week/week-2", Screens.pageUrl(shadowOf(holder).nextStartedActivity))
    }

    @Test
    fun aWeekInTheWombOpensTheViewerWhichAlsoLoadsAWeekByItself() {
        Screens.signIn(server, "in.the.womb@example.com")
        val holder = Screens.open("InTheWomb")
        Screens.idleUntil("the weeks") { Screens.shows("Week 3") }

        Screens.click("Week 3")
        val viewerIntent = shadowOf(holder).nextStartedActivity
        assertEquals(InTheWombViewerActivity::class.java.name, viewerIntent.component?.className)
        val viewer = Robolectric.buildActivity(InTheWombViewerActivity::class.java, viewerIntent).setup().get()
        Screens.idleUntil("the caption") { viewer.findViewById<View>(R.id.caret).contentDescription == "Week 3" }

        // The timeline opens the viewer by week: the viewer asks the server for that week.
        val byWeek = Robolectric.buildActivity(
            InTheWombViewerActivity::class.java, InTheWombViewerActivity.newIntentForWeek(Screens.app, 5)
        ).setup().get()
        Screens.idleUntil("the week's caption") { byWeek.findViewById<View>(R.id.caret).contentDescription == "Week 5" }
    }

    /** A loaded ad gets its row in the weeks' list. */
    @Test
    fun aLoadedAdShowsItsRowAmongTheWeeks() = showsTheAdRowOnceTheAdLoads("PregnancyByWeekFragment", "by.week.ad@example.com")

    /** A loaded ad gets its banner row in the list of weeks in the womb. */
    @Test
    fun aLoadedAdShowsItsBannerAmongTheWeeksInTheWomb() = showsTheAdRowOnceTheAdLoads("InTheWomb", "in.the.womb.ad@example.com")

    /** The ad row is the only classic view that these Compose lists host (AndroidView's holder). */
    private fun showsTheAdRowOnceTheAdLoads(tag: String, email: String) {
        AdLoader.loadsAds = true
        try {
            Screens.signIn(server, email)
            Screens.open(tag)
            Screens.idleUntil("the weeks") { Screens.shows("Week 3") }
            Screens.idleUntil("the ad's row") {
                Screens.windowViews().any { it.parent?.javaClass?.name?.startsWith("androidx.compose.ui.viewinterop.") == true }
            }
        } finally {
            AdLoader.loadsAds = false
        }
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
