package com.dordevan.pregnancy.ui.fragment.entries

import android.view.View
import android.widget.Button
import android.widget.TextView
import calendartest.CalendarScreens
import calendartest.CalendarScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate

/**
 * The calendar's "+" menu "Add a milestone" opens the milestone list; the milestone picked there
 * opens its form, and its caption is saved on the server under that milestone's id, on the day
 * tapped on the calendar; the timeline's "+" opens the notes list the same way, and home shows the
 * saved note on its card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class AddEntryListTest {

    @Before
    fun wakeCompose() = CalendarScreens.wakeCompose()

    @Test
    fun aMilestonePickedFromTheCalendarsListIsSavedUnderItsIdOnTheTappedDay() {
        val account = CalendarScreens.signIn(server, "cal.list@example.com")
        val app = CalendarScreens.app
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, 3)).setup().get()
        CalendarScreens.idle()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_calendar
        idleUntil("the calendar's + menu") { main.window.decorView.findViewWithTag<View>(app.getString(R.string.ovia_log_milestone)) != null }
        // The milestone goes on the day tapped on the calendar (an earlier day of this month).
        val today = LocalDate.now()
        val day = if (today.dayOfMonth == 1) today.plusDays(1) else today.withDayOfMonth(1)
        val calendar = main.supportFragmentManager.findFragmentByTag("CalendarFragment")!!.requireView()
        CalendarScreens.views(calendar.findViewById(R.id.calendar_view)).filterIsInstance<TextView>()
            .first { it.text.toString() == day.dayOfMonth.toString() && it.hasOnClickListeners() && it.alpha == 1f }.performClick()
        CalendarScreens.idle()

        main.window.decorView.findViewWithTag<View>(app.getString(R.string.ovia_log_milestone)).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddEntryDelegateActivity::class.java.name, started.component?.className)
        val delegate = Robolectric.buildActivity(AddEntryDelegateActivity::class.java, started).setup().get()
        idleUntil("the milestone list") { CalendarScreens.shows(app.getString(R.string.milestone_telling)) }
        assertEquals(app.getString(R.string.milestonesTitle), delegate.title.toString())

        // "Telling" is milestone 4: its form takes an optional caption.
        CalendarScreens.click(app.getString(R.string.milestone_telling), exact = true)
        idleUntil("the milestone form") { delegate.findViewById<View>(R.id.name_input)?.isShown == true }
        delegate.findViewById<TextInputEditText>(R.id.name_input).setText("Told grandma on Sunday")
        delegate.findViewById<Button>(R.id.cancel_button).performClick()
        idleUntil("the saved milestone") { server.state.entries(account, "502").isNotEmpty() }
        val (stamp, value) = server.state.entries(account, "502").single()
        assertEquals(mapOf("4" to "Told grandma on Sunday"), value)
        assertEquals(day.toString(), stamp.take(10))
        idleUntil("the form to close") { delegate.isFinishing }
    }

    /**
     * The timeline's "+" shows once the week is in; its "add item" action opens the notes list, and
     * the note picked there is saved on the server with its text, which its card on home shows.
     */
    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    fun aNoteFromTheTimelinesPlusMenuIsSavedAndShownOnHome() {
        val account = CalendarScreens.signIn(server, "plus.note@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(90).toString()))
        val app = CalendarScreens.app
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        idleUntil("the timeline's +") { main.findViewById<View>(R.id.fabMenu)?.isShown == true }
        main.findViewById<View>(R.id.fabMenu).performClick()
        val addItem = main.window.decorView.findViewWithTag<View>(app.getString(R.string.timeline_fab_menu_add_item_label))
        assertTrue(addItem.isShown)
        addItem.performClick()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddEntryDelegateActivity::class.java.name, started.component?.className)
        val delegate = Robolectric.buildActivity(AddEntryDelegateActivity::class.java, started).setup().get()
        idleUntil("the notes list") { CalendarScreens.shows(app.getString(R.string.note_baby_name_ideas)) }
        CalendarScreens.click(app.getString(R.string.note_baby_name_ideas), exact = true)
        idleUntil("the note form") { delegate.findViewById<View>(R.id.name_input)?.isShown == true }
        delegate.findViewById<TextInputEditText>(R.id.name_input).setText("Nora or Lena")
        delegate.findViewById<Button>(R.id.cancel_button).performClick()
        idleUntil("the saved note") { server.state.entries(account, "501").isNotEmpty() }
        assertEquals(listOf("Nora or Lena"), (server.state.entries(account, "501").single().second as Map<*, *>).values.toList())
        idleUntil("the form to close") { delegate.isFinishing }
        // Home turns to the calendar at the note's day; the user goes back to the Home tab.
        idleUntil("the calendar") { main.supportFragmentManager.findFragmentByTag("CalendarFragment")?.view != null }
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_home
        idleUntil("the note's card") { "Nora or Lena" in CalendarScreens.shownTexts(main.findViewById(R.id.recyclerview)) }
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
