package com.dordevan.duedate.ui

import android.widget.Spinner
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubserver.PregnancyApiServer
import toolstest.Screens
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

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

    /**
     * Weeks pregnant picked again ask whether to move the due date too; the screen is recreated (a
     * rotation) while that question shows, and it still takes the answer.
     */
    @Test
    fun theQuestionWhetherToMoveTheDueDateTakesItsAnswerAfterARotation() {
        Screens.signIn(server, "due.rotate@example.com")
        val app = Screens.app
        val intent = BaseFragmentHolderActivity.createLaunchIntent(app, "DueDateFragment", DueDateFragment.createArguments(false))
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup()
        Screens.idleUntil("the calculator") { Screens.shows(app.getString(R.string.weeks_pregnant_label)) }
        pickWeeks(screen.get(), 12, 3)
        pickWeeks(screen.get(), 20, 0)
        Screens.idleUntil("the question") { Screens.shows(app.getString(R.string.set_due_date)) }

        // recreate() waits for the new window's first frame: the Choreographer runs unpaused, and
        // the frame it already waits for is let through first.
        ShadowChoreographer.setPaused(false)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        screen.recreate()
        Screens.idleUntil("the question after the rotation") { shownQuestions(screen.get()).size == 1 }
        shownQuestions(screen.get()).single().requireDialog().findViewById<android.view.View>(R.id.btn_positive).performClick()
        val due = LocalDate.now().minusDays(140).plusDays(280).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
        Screens.idleUntil("the moved due date") { Screens.shows(due) }
        assertTrue(Screens.crashes.toString(), Screens.crashes.isEmpty())
    }

    private fun shownQuestions(holder: FragmentHolderActivity) =
        holder.supportFragmentManager.fragments.filterIsInstance<ConfirmationDialogFragment>().filter { it.dialog?.isShowing == true }

    /** Picks weeks and days pregnant in the week picker that the field opens. */
    private fun pickWeeks(holder: FragmentHolderActivity, weeks: Int, days: Int) {
        Screens.click(Screens.app.getString(R.string.weeks_pregnant_label))
        fun picker() = holder.supportFragmentManager.fragments.filterIsInstance<WeekPickerFragment>().firstOrNull { it.dialog?.isShowing == true }
        Screens.idleUntil("the week picker") { picker() != null }
        val dialog = picker()!!.requireDialog()
        dialog.findViewById<Spinner>(R.id.weeks_spinner).setSelection(weeks)
        dialog.findViewById<Spinner>(R.id.days_spinner).setSelection(days)
        dialog.findViewById<android.view.View>(R.id.submit_button).performClick()
        Screens.idle()
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
