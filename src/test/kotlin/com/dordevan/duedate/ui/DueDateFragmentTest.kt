package com.dordevan.duedate.ui

import android.widget.Spinner
import com.britezo.ovia.ui.fragment.WeekPickerFragment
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
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens
import java.time.LocalDate

/**
 * The due date calculator as the pregnancy profile opens it (FragmentHolderActivity, tag
 * "DueDateFragment"): an empty form is refused, the weeks pregnant picked in WeekPickerFragment
 * give the last period and the due date, and Save sends both to the server, then closes once the
 * settings are synced.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class DueDateFragmentTest {

    @Test
    fun weeksPregnantGiveTheDueDateThatSaveSendsToTheServer() {
        val account = Screens.signIn(server, "due.date@example.com")
        val holder = Screens.open("DueDateFragment", DueDateFragment.createArguments(false))
        val app = Screens.app
        Screens.idleUntil("the calculator") { Screens.shows(app.getString(R.string.weeks_pregnant_label)) }

        // The info icon opens the due date explanation, which Okay closes.
        Screens.click(app.getString(R.string.tell_me_more))
        Screens.idleUntil("the info dialog") { Screens.shows(app.getString(R.string.okay_text)) }
        Screens.click(app.getString(R.string.okay_text))
        Screens.idleUntil("the info dialog to close") { !Screens.shows(app.getString(R.string.okay_text)) }

        // Nothing entered: Save flags the fields and sends nothing.
        Screens.click(app.getString(R.string.save))
        Screens.idleUntil("the error summary") { Screens.shows(app.getString(R.string.weeks_pregnant)) }
        assertTrue(Screens.shows(app.getString(R.string.add_due_date)))
        assertTrue(server.state.entries(account, "202").isEmpty())

        // 12 weeks 3 days pregnant: the last period began 87 days ago, the baby is due 280 days after it.
        Screens.click(app.getString(R.string.weeks_pregnant_label))
        Screens.idleUntil("the week picker") { holder.supportFragmentManager.findFragmentByTag("WeekPickerFragment") != null }
        val picker = holder.supportFragmentManager.findFragmentByTag("WeekPickerFragment") as WeekPickerFragment
        val dialog = picker.requireDialog()
        dialog.findViewById<Spinner>(R.id.weeks_spinner).setSelection(12)
        dialog.findViewById<Spinner>(R.id.days_spinner).setSelection(3)
        dialog.findViewById<android.view.View>(R.id.submit_button).performClick()
        Screens.idle()
        val lmp = LocalDate.now().minusDays(87)
        val due = lmp.plusDays(280)
        Screens.idleUntil("the computed weeks") { !Screens.shows(app.getString(R.string.add_due_date)) }

        Screens.click(app.getString(R.string.save))
        Screens.idleUntil("the saved due date") { server.state.entries(account, "202").isNotEmpty() }
        assertEquals(due.toString(), server.state.entries(account, "202").last().second.toString())
        assertEquals(lmp.toString(), server.state.entries(account, "81").last().second.toString())
        // The server works the calculated due date out from them, and the screen closes on the
        // settings sync's notice.
        assertEquals(due.toString(), server.state.entries(account, "1060").last().second.toString())
        Screens.idleUntil("the screen to close") { holder.isFinishing }
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
