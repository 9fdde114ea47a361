package com.dordevan.goals.ui

import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * The goals as the More menu opens them (FragmentHolderActivity, tag "GoalsFragment"): the
 * server's goals are listed under their headlines, a moved slider is saved with the others, and
 * the screen opens again on the saved value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class GoalsFragmentTest {

    @Test
    fun aMovedGoalIsSavedOnTheServerAndShownNextTime() {
        val account = Screens.signIn(server, "goals@example.com")
        val app = Screens.app
        val holder = Screens.open("GoalsFragment")
        Screens.idleUntil("the goals") { Screens.shows(app.getString(R.string.ic_goal_movement_daily)) }
        assertTrue(Screens.shows(app.getString(R.string.goals_headline_water)))
        assertTrue(Screens.shows(app.getString(R.string.ic_goal_water_small_daily)))

        // The first slider is the kick count (6 to 12, recommended 10).
        assertEquals("10", Screens.sliderValues().first())
        Screens.slide(0, 12f)
        Screens.click(app.getString(R.string.goals_save))
        Screens.idleUntil("the saved goals") { server.state.entries(account, "105").isNotEmpty() }
        assertEquals(12, (server.state.entries(account, "105").last().second as Number).toInt())
        val water = server.state.entries(account, "104").last().second as Map<*, *>
        assertEquals(listOf(8, 64, 2000), listOf("1", "2", "3").map { (water[it] as Number).toInt() })
        Screens.idleUntil("the screen to close") { holder.isFinishing }

        Screens.open("GoalsFragment")
        Screens.idleUntil("the goals again") { Screens.shows(app.getString(R.string.ic_goal_movement_daily)) }
        assertEquals("12", Screens.sliderValues().first())
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
