package com.dordevan.kickcounter.ui

import calendartest.CalendarScreens
import calendartest.CalendarScreens.idleUntil
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import kickcounter.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate

/**
 * The kick counter as the More menu and the timeline's "+" menu open it (FragmentHolderActivity,
 * tag "KickCounterFragment"): the play button starts a session and then counts kicks; at the most
 * kicks it counts it asks to save, and the session is saved and listed under today. A session
 * left running for two hours asks to be saved or started over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class KickCounterScreenTest {

    @Test
    fun kicksAreCountedUntilTheMostItCountsThenTheSessionIsSavedAndListed() {
        val account = CalendarScreens.signIn(server, "kicks@example.com")
        val app = CalendarScreens.app
        open()
        idleUntil("the counter") { CalendarScreens.shows(app.getString(R.string.timer_stopped_description)) }

        CalendarScreens.click(app.getString(R.string.timer_stopped_description))
        repeat(99) { CalendarScreens.click(app.getString(R.string.timer_running_description)) }
        assertFalse(CalendarScreens.shows(app.getString(R.string.max_kicks_title)))
        CalendarScreens.click(app.getString(R.string.timer_running_description))
        idleUntil("the most-kicks dialog") { CalendarScreens.shows(app.getString(R.string.max_kicks_title)) }

        CalendarScreens.click(app.getString(R.string.max_kicks_confirm), exact = true, last = true)
        idleUntil("the saved session") { server.state.entries(account, "551").isNotEmpty() }
        val (start, value) = server.state.entries(account, "551").single()
        assertEquals(LocalDate.now().toString(), start.take(10))
        assertEquals(setOf("100"), (value as Map<*, *>).keys)
        idleUntil("the session under today") { CalendarScreens.shows(app.getString(R.string.valid_entries_heading)) }
        assertFalse(CalendarScreens.shows(app.getString(R.string.max_kicks_title)))
        assertTrue(CalendarScreens.shows(app.getString(R.string.timer_stopped_description)))
    }

    @Test
    fun aSessionLeftRunningForTwoHoursIsStartedOverWhenNotSaved() {
        val account = CalendarScreens.signIn(server, "long.kicks@example.com")
        val app = CalendarScreens.app
        // The screen was left counting (4 kicks) two hours and a minute ago.
        app.preferences.setKickSessionActive(true)
        app.preferences.setKickCounterStart(System.currentTimeMillis() - 121 * 60_000L)
        app.preferences.setKickCount(4)

        open()
        idleUntil("the two-hours dialog") { CalendarScreens.shows(app.getString(R.string.two_hours_title)) }
        CalendarScreens.click(app.getString(R.string.two_hours_dismiss), exact = true, last = true)
        idleUntil("the counter to start over") { CalendarScreens.shows(app.getString(R.string.timer_stopped_description)) }
        assertFalse(app.preferences.isKickSessionActive())
        assertTrue(server.state.entries(account, "551").isEmpty())
    }

    private fun open(): FragmentHolderActivity {
        val intent = BaseFragmentHolderActivity.createIntent(CalendarScreens.app, "KickCounterFragment")
        return Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
