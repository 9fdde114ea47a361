/*
 * Seeds two notes for the signed-in user on the stub server under property 501, keyed by
 * "yyyy-MM-dd HH:mm:ss" timestamps, then opens the calendar tab of MainActivity. It checks that
 * the notes tab first lists only today's note. It also checks that the other day's cell carries at
 * least one IconSpan while an empty day has none. After tapping the other day, the notes list
 * shows only that day's note and the screen shows its "MMMM d" date. dayCell picks the clickable
 * full-opacity cell of a day, and icons counts its spans.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calendartest.CalendarScreens
import calendartest.CalendarScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.calendar.OviaCalendarView
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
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
import spans.IconSpan
import stubserver.PregnancyApiServer
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The calendar as the home screen's second tab opens it: the month marks the days that hold the
 * user's notes, the day shown first is today, and a tapped day shows its own notes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PregnancyCalendarFragmentTest {

    @Test
    fun calendarTabMarksTheMonthsNotesAndATappedDayShowsItsOwn() {
        val account = CalendarScreens.signIn(server, "cal.month@example.com")
        val today = LocalDate.now()
        // `other` is day 10, or day 11 when today is the 10th, so it always differs from today
        // within the same month. For example, the 10th gives 11 and the 25th gives 10.
        val other = today.withDayOfMonth(if (today.dayOfMonth == 10) 11 else 10)
        val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        // As AddEntryFragment saves them: {"501": {time: {tag: text}}} (tag 2 things to buy, 3 things to do).
        server.state.save(account, "501", mapOf(today.atTime(8, 30).format(stamp) to mapOf("2" to "Crib and stroller")))
        server.state.save(account, "501", mapOf(other.atTime(19, 0).format(stamp) to mapOf("3" to "Pack the hospital bag")))

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(CalendarScreens.app, 3)).setup().get()
        CalendarScreens.idle()
        // Selecting the calendar item switches the home screen's tab. The fragment's view may not
        // exist yet, hence the wait that follows.
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_calendar
        idleUntil("the calendar") { main.supportFragmentManager.findFragmentByTag("CalendarFragment")?.view != null }
        val calendar = main.supportFragmentManager.findFragmentByTag("CalendarFragment")!!.requireView()
        // Tab 0 holds the notes list read below.
        calendar.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        val notes = calendar.findViewById<RecyclerView>(R.id.notes_list)
        idleUntil("today's note") { CalendarScreens.shownTexts(notes).any { it.contains("Crib and stroller") } }
        // Before any tap only today's note is listed, so the other day's note must be absent.
        assertFalse(CalendarScreens.shownTexts(notes).any { it.contains("Pack the hospital bag") })

        // The month marks the day with a note (a note icon) and leaves an empty day bare.
        val view = calendar.findViewById<OviaCalendarView>(R.id.calendar_view)
        assertTrue(icons(dayCell(view, other.dayOfMonth)) > 0)
        // `empty` is day 20, or 21 when either seeded day is the 20th. Since `other` is 10 or 11,
        // the switch only happens when today is the 20th: today 20 gives other 10 and empty 21.
        val empty = today.withDayOfMonth(if (today.dayOfMonth == 20 || other.dayOfMonth == 20) 21 else 20)
        assertEquals(0, icons(dayCell(view, empty.dayOfMonth)))

        dayCell(view, other.dayOfMonth).performClick()
        idleUntil("the tapped day's note") { CalendarScreens.shownTexts(notes).any { it.contains("Pack the hospital bag") } }
        // After the tap only the tapped day's note is listed, so today's note must be gone.
        assertFalse(CalendarScreens.shownTexts(notes).any { it.contains("Crib and stroller") })
        // The date text uses the default locale's month name, for example "March 10".
        assertTrue(CalendarScreens.shownTexts(calendar).contains(other.format(DateTimeFormatter.ofPattern("MMMM d"))))
    }

    /**
     * Counts the IconSpans over the cell's whole text. A cell whose text is not Spanned counts as
     * 0.
     */
    private fun icons(cell: TextView): Int = (cell.text as? Spanned)?.let { it.getSpans(0, it.length, IconSpan::class.java).size } ?: 0

    /** The day cell of the shown month (full opacity; the neighbouring months' days are dimmed). */
    private fun dayCell(view: View, day: Int): TextView = CalendarScreens.views(view).filterIsInstance<TextView>()
        .first { it.text.toString() == day.toString() && it.hasOnClickListeners() && it.alpha == 1f }

    companion object {
        /**
         * This is one server for the whole class, set in startServer and stopped once after the
         * last test.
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
