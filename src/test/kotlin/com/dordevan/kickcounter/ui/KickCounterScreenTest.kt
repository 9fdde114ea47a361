/*
 * Drives the kick counter screen end to end under Robolectric. Each test signs in to one test API
 * server that the whole class shares, may seed preferences or server entries, and opens the
 * fragment in a holder activity. It then waits with idleUntil on shown texts or on server state.
 * Counting to the limit, the two-hour prompt, restoring a running session and the list of earlier
 * sessions are each checked against what the server stores for the account.
 */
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
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The kick counter as the More menu and the timeline's "+" menu open it (FragmentHolderActivity,
 * tag "KickCounterFragment"): the play button starts a session and then counts kicks; at the most
 * kicks it counts it asks to save, and the session is saved and listed under today. A session
 * left running for two hours asks to be saved or started over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class KickCounterScreenTest {

    @Before
    fun wakeCompose() = CalendarScreens.wakeCompose()

    @Test
    fun kicksAreCountedUntilTheMostItCountsThenTheSessionIsSavedAndListed() {
        val account = CalendarScreens.signIn(server, "kicks@example.com")
        val app = CalendarScreens.app
        open()
        // The stopped-timer description labels the tappable start control, so its appearance means
        // the counter is ready to start.
        idleUntil("the counter") { CalendarScreens.shows(app.getString(R.string.timer_stopped_description)) }

        CalendarScreens.click(app.getString(R.string.timer_stopped_description))
        // After the starting tap, 99 taps count 99 kicks and must not yet raise the most-kicks
        // dialog; the next tap makes 100 and does.
        repeat(99) { CalendarScreens.click(app.getString(R.string.timer_running_description)) }
        assertFalse(CalendarScreens.shows(app.getString(R.string.max_kicks_title)))
        CalendarScreens.click(app.getString(R.string.timer_running_description))
        idleUntil("the most-kicks dialog") { CalendarScreens.shows(app.getString(R.string.max_kicks_title)) }

        // Confirming the dialog saves the finished session to the server.
        CalendarScreens.click(app.getString(R.string.max_kicks_confirm), exact = true, last = true)
        idleUntil("the saved session") { server.state.entries(account, "551").isNotEmpty() }
        // Each entry is a start stamp paired with a value; the stamp's first ten characters are
        // the date in yyyy-MM-dd form, which is compared to today.
        val (start, value) = server.state.entries(account, "551").single()
        assertEquals(LocalDate.now().toString(), start.take(10))
        // The value map is keyed by kick count, so a session ended at 100 kicks has the single key
        // "100".
        assertEquals(setOf("100"), (value as Map<*, *>).keys)
        idleUntil("the session under today") { CalendarScreens.shows(app.getString(R.string.valid_entries_heading)) }
        assertFalse(CalendarScreens.shows(app.getString(R.string.max_kicks_title)))
        // Once the session is saved, the counter is back in its stopped state, ready for a new
        // session.
        assertTrue(CalendarScreens.shows(app.getString(R.string.timer_stopped_description)))
    }

    @Test
    fun aSessionLeftRunningForTwoHoursIsStartedOverWhenNotSaved() {
        val account = CalendarScreens.signIn(server, "long.kicks@example.com")
        val app = CalendarScreens.app
        // The screen was left counting (4 kicks) two hours and a minute ago.
        app.preferences.setKickSessionActive(true)
        // 121 minutes back puts the start one minute past two hours, so the first tick already
        // finds the limit passed.
        app.preferences.setKickCounterStart(System.currentTimeMillis() - 121 * 60_000L)
        app.preferences.setKickCount(4)

        open()
        // The first tick, which finds the two hours, comes a second after the restore.
        CalendarScreens.idle(1_100)
        idleUntil("the two-hours dialog") { CalendarScreens.shows(app.getString(R.string.two_hours_title)) }
        // Dismissing instead of saving starts over: the session flag is cleared and nothing is
        // sent to the server.
        CalendarScreens.click(app.getString(R.string.two_hours_dismiss), exact = true, last = true)
        idleUntil("the counter to start over") { CalendarScreens.shows(app.getString(R.string.timer_stopped_description)) }
        assertFalse(app.preferences.isKickSessionActive())
        assertTrue(server.state.entries(account, "551").isEmpty())
    }

    @Test
    fun aRestoredSessionCountsTheNextTapAsAKick() {
        CalendarScreens.signIn(server, "restored.kicks@example.com")
        val app = CalendarScreens.app
        // The screen was left counting (4 kicks) five minutes ago.
        app.preferences.setKickSessionActive(true)
        // Five minutes is well inside two hours, so the restore resumes counting with no prompt.
        app.preferences.setKickCounterStart(System.currentTimeMillis() - 5 * 60_000L)
        app.preferences.setKickCount(4)

        open()
        idleUntil("the running counter") { CalendarScreens.shows(app.getString(R.string.timer_running_description)) }
        CalendarScreens.click(app.getString(R.string.timer_running_description))
        // The restored count of 4 plus this tap gives 5, shown as the kicks label directly
        // followed by the number.
        idleUntil("the fifth kick") { CalendarScreens.texts().contains(app.getString(R.string.kicks_label) + 5) }
    }

    /**
     * Sessions of earlier days are listed under "Earlier", newest first, one date header a day;
     * a session's remove button takes it off the server and the list.
     */
    @Test
    fun earlierSessionsAreListedUnderTheirDatesAndARemovedOneLeavesTheServer() {
        val account = CalendarScreens.signIn(server, "old.kicks@example.com")
        val app = CalendarScreens.app
        app.preferences.setFirstTrimesterStartDate(LocalDate.now().minusWeeks(30).toString())
        val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val yesterday = LocalDate.now().minusDays(1)
        val before = LocalDate.now().minusDays(3)
        // {start: {kicks: seconds}}
        server.state.save(account, "551", mapOf(yesterday.atTime(9, 0).format(stamp) to mapOf("12" to "600")))
        server.state.save(account, "551", mapOf(yesterday.atTime(20, 0).format(stamp) to mapOf("8" to "300")))
        server.state.save(account, "551", mapOf(before.atTime(10, 0).format(stamp) to mapOf("15" to "900")))

        open()
        idleUntil("the earlier sessions") { CalendarScreens.shows(app.getString(R.string.expired_entries_heading)) }
        val header = DateTimeFormatter.ofPattern("MMMM dd, yyyy")
        val texts = CalendarScreens.texts()
        // Exactly one header per day, even though yesterday has two sessions.
        assertEquals(1, texts.count { it == yesterday.format(header) })
        assertEquals(1, texts.count { it == before.format(header) })
        // None of the seeded sessions is from today, so the today heading must not appear.
        assertFalse(CalendarScreens.shows(app.getString(R.string.valid_entries_heading)))
        // Newest first: yesterday evening's 8 kicks, then the morning's 12, then the 15 before.
        val rows = texts.filter { it.startsWith(app.getString(R.string.time_label) + ":") }
        assertEquals(3, rows.size)
        assertTrue(rows.toString(), rows[0].contains("8 kicks in 05:00") && rows[1].contains("12 kicks in 10:00") && rows[2].contains("15 kicks in 15:00"))

        // The test expects this click to remove the newest row, yesterday evening's 8 kicks, which
        // leaves two entries on the server.
        CalendarScreens.click(app.getString(R.string.remove_kick), exact = true)
        idleUntil("the session to go") { server.state.entries(account, "551").size == 2 }
        // An entry's first item is its start stamp, so matching the prefix against the 20:00 stamp
        // checks that this particular session left.
        assertTrue(server.state.entries(account, "551").none { it.first.startsWith(yesterday.atTime(20, 0).format(stamp)) })
        idleUntil("the row to go") { CalendarScreens.texts().none { it.contains("8 kicks in 05:00") } }
        assertTrue(CalendarScreens.shows("12 kicks in 10:00"))
    }

    private fun open(): FragmentHolderActivity {
        // The tag names the fragment the holder activity shows; setup() runs the activity through
        // its start-up lifecycle.
        val intent = BaseFragmentHolderActivity.createIntent(CalendarScreens.app, "KickCounterFragment")
        return Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
    }

    companion object {
        /**
         * Started once before all tests and stopped after them; each test signs in with a
         * different email.
         */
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
