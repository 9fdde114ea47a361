package com.dordevan.pregnancy.ui.fragment.entries

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import calendartest.CalendarScreens
import calendartest.CalendarScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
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
import java.time.LocalDate

/**
 * An entry added from the calendar's "+" menu ("Log kicks": the bump milestone's form) is refused
 * without a title, then saved on the server, and the calendar shows it on its day; a note tapped
 * on the calendar is changed in place and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class AddEntryTest {

    @Test
    fun aMilestoneFromTheCalendarIsRefusedEmptyThenSavedAndShownOnItsDay() {
        val account = CalendarScreens.signIn(server, "cal.note@example.com")
        val app = CalendarScreens.app
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, 3)).setup().get()
        CalendarScreens.idle()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_calendar
        idleUntil("the calendar") { main.supportFragmentManager.findFragmentByTag("CalendarFragment")?.view != null }
        idleUntil("the calendar's + menu") { main.window.decorView.findViewWithTag<View>(app.getString(R.string.ovia_log_kicks)) != null }

        // "Log kicks" opens the form of the bump milestone (502, tag 1), which needs a title.
        main.window.decorView.findViewWithTag<View>(app.getString(R.string.ovia_log_kicks)).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddEntryDelegateActivity::class.java.name, started.component?.className)
        val delegate = Robolectric.buildActivity(AddEntryDelegateActivity::class.java, started).setup().get()
        idleUntil("the milestone form") { delegate.findViewById<View>(R.id.name_input) != null }

        // An empty note is refused and nothing is sent.
        delegate.findViewById<Button>(R.id.cancel_button).performClick()
        CalendarScreens.idle()
        assertEquals(app.getString(R.string.entry_required_error), delegate.findViewById<TextInputLayout>(R.id.name_layout).error?.toString())
        assertTrue(server.state.entries(account, "502").isEmpty())

        delegate.findViewById<TextInputEditText>(R.id.name_input).setText("Crib and stroller")
        delegate.findViewById<Button>(R.id.cancel_button).performClick()
        idleUntil("the saved milestone") { server.state.entries(account, "502").isNotEmpty() }
        val (stamp, value) = server.state.entries(account, "502").single()
        assertEquals(LocalDate.now().toString(), stamp.take(10))
        assertEquals(mapOf("1" to "Crib and stroller"), value)
        idleUntil("the form to close") { delegate.isFinishing }

        // The calendar (refreshed by the change, or opened anew at the note's day) shows the note.
        idleUntil("the milestone on the calendar") { notes(main).any { it.contains("Crib and stroller") } }
    }

    /**
     * A note tapped on the calendar opens in its form: a changed text replaces it on the server
     * (same time, no second note), and the form's delete, once confirmed, removes it.
     */
    @Test
    fun aNoteTappedOnTheCalendarIsChangedInPlaceThenDeleted() {
        val account = CalendarScreens.signIn(server, "cal.edit@example.com")
        val app = CalendarScreens.app
        val stamp = LocalDate.now().atTime(7, 15).toString().replace('T', ' ') + ":00"
        server.state.save(account, "501", mapOf(stamp to mapOf("4" to "Nora or Lena")))
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, 3)).setup().get()
        CalendarScreens.idle()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_calendar
        idleUntil("the note on the calendar") { notes(main).any { it.contains("Nora or Lena") } }

        var form = openNote(main, "Nora or Lena")
        assertEquals("Nora or Lena", form.findViewById<TextInputEditText>(R.id.name_input).text.toString())
        form.findViewById<TextInputEditText>(R.id.name_input).setText("Nora, Lena or June")
        form.findViewById<Button>(R.id.cancel_button).performClick()
        idleUntil("the changed note") { server.state.entries(account, "501").single().second == mapOf("4" to "Nora, Lena or June") }
        assertEquals(stamp, server.state.entries(account, "501").single().first)
        idleUntil("the changed note on the calendar") { notes(main).any { it.contains("Nora, Lena or June") } }

        form = openNote(main, "Nora, Lena or June")
        shadowOf(form).clickMenuItem(R.id.delete)
        idleUntil("the delete question") { CalendarScreens.windowViews().any { it.id == R.id.btnPositive && it.isShown } }
        CalendarScreens.windowViews().first { it.id == R.id.btnPositive && it.isShown }.performClick()
        idleUntil("the note to go") { server.state.entries(account, "501").isEmpty() }
        idleUntil("the note to leave the calendar") { notes(main).none { it.contains("Nora, Lena or June") } }
    }

    /** Taps the calendar's row of the note and opens the form that it starts. */
    private fun openNote(main: MainActivity, text: String): AddEntryDelegateActivity {
        val calendar = main.supportFragmentManager.findFragmentByTag("CalendarFragment")!!.requireView()
        val label: View = CalendarScreens.views(calendar.findViewById(R.id.notes_list))
            .filterIsInstance<android.widget.TextView>().first { it.isShown && it.text.contains(text) }
        generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddEntryDelegateActivity::class.java.name, started.component?.className)
        val form = Robolectric.buildActivity(AddEntryDelegateActivity::class.java, started).setup().get()
        idleUntil("the note form") { form.findViewById<View>(R.id.name_input) != null }
        return form
    }

    /** The texts of the calendar's notes tab (chosen first, as the user taps it). */
    private fun notes(main: MainActivity): List<String> {
        val calendar = main.supportFragmentManager.findFragmentByTag("CalendarFragment")?.view ?: return emptyList()
        val tabs = calendar.findViewById<TabLayout>(R.id.tabs)
        if (tabs.selectedTabPosition != 0) tabs.getTabAt(0)!!.select()
        return CalendarScreens.shownTexts(calendar.findViewById<RecyclerView>(R.id.notes_list))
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
