package com.dordevan.contractiontimer.ui

import app.util.defaultDatePattern
import calendartest.CalendarScreens
import calendartest.CalendarScreens.idleUntil
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.DateUtils
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.After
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
import res.R
import stubserver.PregnancyApiServer
import time.DateHelper
import java.text.DateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone

/**
 * The contraction timer as the More menu and the timeline's "+" menu open it (FragmentHolderActivity,
 * tag "ContractionTimerFragment"): a timed contraction is saved with its intensity and listed under
 * today with the time since the one before; a contraction left running past the limit asks to be
 * stopped and is saved at the limit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ContractionTimerScreenTest {

    private val zone = TimeZone.getDefault()

    @Before
    fun wakeCompose() = CalendarScreens.wakeCompose()

    /**
     * The screen sorts contractions into days by the local date: the tests run in a zone where it
     * is midday now, so the times they make stay on the days they mean at any hour they run. The
     * app's static formatters keep the zone they are made in: they are made first, in the JVM's.
     */
    @Before
    fun midday() {
        DateHelper.ISO_DATE_FORMAT; DateUtils.DATE_FORMAT
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).hour)))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun aTimedContractionIsSavedAndListedWithItsIntervalSinceTheLastOne() {
        val account = CalendarScreens.signIn(server, "contractions@example.com")
        val app = CalendarScreens.app
        // One contraction five minutes ago, as the timer saves it: {start: {1 intensity, 2 duration, 3 interval}}.
        val earlier = LocalDateTime.now().minusMinutes(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        server.state.save(account, "505", mapOf(earlier to mapOf("1" to 1, "2" to 40, "3" to 0)))

        open()
        idleUntil("the earlier contraction") { CalendarScreens.shows(app.getString(R.string.contraction_today)) }
        CalendarScreens.click(app.getString(R.string.start_timer))
        CalendarScreens.click(app.getString(R.string.contraction_intensity_high))
        CalendarScreens.click(app.getString(R.string.save), exact = true)

        idleUntil("the saved contraction") { server.state.entries(account, "505").size == 2 }
        @Suppress("UNCHECKED_CAST")
        val saved = server.state.entries(account, "505").last().second as Map<String, Any?>
        assertEquals("3", saved["1"].toString())
        val interval = saved["3"].toString().toDouble().toInt()
        assertTrue("interval $interval", interval in 295..310)
        // The new row tells how long after the earlier one it came ("5 m apart" spoken in full).
        val apart = app.getString(R.string.contraction_frequency_description,
            app.resources.getQuantityString(R.plurals.minutes_num, 5, 5))
        idleUntil("the interval in the list") { CalendarScreens.scroll(); CalendarScreens.texts().any { it.contains(apart) } }
    }

    @Test
    fun aContractionLeftRunningPastTheLimitAsksToStopAndIsSaved() {
        val account = CalendarScreens.signIn(server, "long.contraction@example.com")
        val app = CalendarScreens.app
        // The screen was left with a contraction running, eleven minutes ago.
        app.preferences.contractionTimerStart = System.currentTimeMillis() - 11 * 60_000L

        open()
        idleUntil("the limit dialog") { CalendarScreens.shows(app.getString(R.string.contraction_limit_title)) }
        CalendarScreens.click(app.getString(R.string.contraction_limit_confirm), exact = true)
        idleUntil("the saved contraction") { server.state.entries(account, "505").isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val saved = server.state.entries(account, "505").single().second as Map<String, Any?>
        assertEquals(limits.ContractionLimits.MAX_CONTRACTION_SECONDS.toInt(), saved["2"].toString().toDouble().toInt())
        assertEquals(0L, app.preferences.contractionTimerStart)
    }

    /**
     * Earlier days are listed under the history, each under its own date; the first contraction of
     * each day shows no interval, even one saved with an interval across midnight.
     */
    @Test
    fun earlierDaysAreListedUnderTheirDatesAndEachDaysFirstContractionShowsNoInterval() {
        val account = CalendarScreens.signIn(server, "contraction.days@example.com")
        val app = CalendarScreens.app
        app.preferences.setFirstTrimesterStartDate(LocalDate.now().minusWeeks(30).toString())
        val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val today = LocalDate.now()
        val yesterday = today.minusDays(1)
        // {start: {1 intensity, 2 duration, 3 interval}}
        for ((start, value) in listOf(
            yesterday.atTime(23, 40) to listOf(2, 30, 20 * 60),
            yesterday.atTime(23, 55) to listOf(1, 40, 15 * 60),
            today.atTime(0, 5) to listOf(2, 45, 10 * 60),
            today.atTime(0, 12) to listOf(3, 50, 7 * 60),
        )) server.state.save(account, "505", mapOf(start.format(stamp) to mapOf("1" to value[0], "2" to value[1], "3" to value[2])))

        open()
        fun apart(minutes: Int) = app.resources.getQuantityString(R.plurals.minutes_num, minutes, minutes) +
            app.getString(R.string.space) + app.getString(R.string.contraction_apart)
        val day = yesterday.format(DateTimeFormatter.ofPattern(defaultDatePattern(DateFormat.LONG)))
        // The list composes only the rows in view: gather what shows while scrolling down.
        val texts = mutableSetOf<String>()
        idleUntil("the earlier day's last row") {
            texts += CalendarScreens.texts()
            CalendarScreens.scroll(300f)
            texts.any { it.startsWith(day) && it.contains(apart(15)) }
        }
        // The heading is shown in capitals.
        assertTrue(texts.toString(), texts.any { it.equals(app.getString(R.string.contraction_history), ignoreCase = true) } && texts.contains(day))
        assertTrue(texts.toString(), texts.any { it.contains(apart(7)) })
        assertTrue(texts.toString(), texts.any { it.startsWith(day) && it.contains(apart(15)) })
        assertFalse(texts.toString(), texts.any { it.contains(apart(10)) || it.contains(apart(20)) })
    }

    private fun open(): FragmentHolderActivity {
        val intent = BaseFragmentHolderActivity.createIntent(CalendarScreens.app, "ContractionTimerFragment")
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
