package com.dordevan.lookuptools.ui

import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * The food and symptom lookups as the More menu opens them (FragmentHolderActivity, tags
 * "FoodLookupFragment" and "SymptomsLookupFragment"): the catalogs come from the server into the
 * lookup database, the food rows and index letters are announced, a food opens its safety
 * details, a symptom search narrows the list, finds nothing for an unknown word, and a symptom
 * opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class LookupScreensTest {

    @Test
    fun foodLookupListsTheServersFoodsAndShowsAFoodsSafetyDetails() {
        Screens.signIn(server, "food.lookup@example.com")
        Screens.open("FoodLookupFragment")
        val app = Screens.app

        // The about dialog opens with the screen; its OK closes it.
        Screens.idleUntil("the about dialog") { Screens.shows(app.getString(R.string.dialog_message)) }
        Screens.click(app.getString(android.R.string.ok))
        Screens.idleUntil("the food list") { Screens.shows("Swordfish") && !Screens.shows(app.getString(R.string.dialog_message)) }
        assertTrue(Screens.shows("Apple") && Screens.shows("Lentils"))
        // Rows are announced as safe (no category text) or not, the index bar's letters as letters.
        assertTrue(Screens.shows("Apple, " + app.getString(R.string.safe)))
        assertTrue(Screens.shows("Brie, " + app.getString(R.string.unsafe)))
        assertTrue(Screens.shows("L, " + app.getString(R.string.letter)))

        Screens.touch("Brie")
        Screens.idleUntil("the details of Brie") { Screens.shows("Soft cheeses may carry listeria.") }
        assertFalse(Screens.shows("Swordfish"))
    }

    @Test
    fun symptomSearchNarrowsTheListFindsNothingForAnUnknownWordAndOpensTheSymptomsPage() {
        Screens.signIn(server, "symptom.lookup@example.com")
        val holder = Screens.open("SymptomsLookupFragment")
        val app = Screens.app
        Screens.idleUntil("the symptom list") { Screens.shows("Swollen feet") }
        assertTrue(Screens.shows("Back pain"))

        Screens.click(app.getString(R.string.symptoms_lookup_search_description))
        Screens.type(null, "burn")
        Screens.idleUntil("the narrowed list") { !Screens.shows("Swollen feet") }
        assertTrue(Screens.shows("Heartburn"))

        Screens.type(null, "hiccups")
        Screens.idleUntil("the empty result") { Screens.shows(app.getString(R.string.symptoms_lookup_no_results)) }
        assertFalse(Screens.shows("Heartburn"))

        Screens.type(null, "heart")
        Screens.idleUntil("the match") { Screens.shows("Heartburn") }
        Screens.click("Heartburn")
        assertEquals("https://www.healthguide.example/symptoms/heartburn", Screens.pageUrl(shadowOf(holder).nextStartedActivity))
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
