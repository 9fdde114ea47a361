package com.dordevan.dlp

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.dlp.LogPageScreen.click
import com.dordevan.dlp.LogPageScreen.dialog
import com.dordevan.dlp.LogPageScreen.idleUntil
import com.dordevan.dlp.LogPageScreen.isOn
import com.dordevan.dlp.LogPageScreen.open
import com.dordevan.dlp.LogPageScreen.pid
import com.dordevan.dlp.LogPageScreen.signIn
import com.dordevan.dlp.LogPageScreen.state
import com.dordevan.dlp.LogPageScreen.texts
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.textfield.TextInputLayout
import java.time.LocalDate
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

/**
 * The day's log page (NewLogPageFragment, opened through the holder with the tag and arguments the
 * timeline and the calendar use) against the stand-in server: its sections, values taken through
 * its dialogs (an empty number refused), saved and there again on the next load; the day arrows;
 * a section's info note; home opened after a day is saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class LogPageDayTest {

    @Test
    fun aMoodAndAWeightAreSavedAndShownOnTheNextLoad() {
        val account = signIn(server, "lou@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "calm" in texts(page) }
        // The server's sections in its order; weight and notes are laid out by the app itself.
        val weight = page.getString(R.string.wellnessSectionTitle)
        val headers = listOf("mood", "symptoms", weight.lowercase(), "medications", "notes")
        assertEquals(headers, texts(page).filter { it in headers })

        click(page, "calm")
        assertTrue(isOn(page, "calm"))

        // An empty weight is refused and the dialog stays open; a number is taken.
        click(page, weight)
        val entry = dialog(page, "BrandedManualEntryDialog")
        enter(entry, "")
        assertEquals(page.getString(R.string.decimalInputError),
            entry.requireDialog().findViewById<TextInputLayout>(R.id.inputLayout).error.toString())
        assertTrue(entry.isAdded)
        enter(entry, "61.5")
        assertFalse(entry.isAdded)

        click(page, page.getString(R.string.save))
        idleUntil { page.isFinishing }
        val saved = server.state.entries(account, "1144").map { it.second as Map<*, *> }
        assertEquals(setOf(101 to 2, 19 to 0), saved.map { pid(it, "data_pid") to pid(it, "data_pid2") }.toSet())
        assertEquals(61.5, saved.first { pid(it, "data_pid") == 19 }["data_value"])

        // The next load hands both back: the mood is on, the weight dialog opens on the saved value.
        val again = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(again) }) { "calm" in texts(again) }
        assertTrue(isOn(again, "calm"))
        assertFalse(isOn(again, "happy"))
        click(again, weight)
        val reopened = dialog(again, "BrandedManualEntryDialog")
        assertEquals("61.5", reopened.requireDialog().findViewById<EditText>(R.id.inputField).text.toString())
    }

    /** Home opens on its timeline after a day is saved (the server keys the day's points by their time and ids). */
    @Test
    fun homeShowsItsTimelineAfterADayIsSaved() {
        val account = signIn(server, "ida@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(100).toString()))
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "calm" in texts(page) }
        click(page, "calm")
        click(page, page.getString(R.string.save))
        idleUntil { page.isFinishing }

        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(page, "TimelineFragment", null)).setup().get()
        idleUntil { LogPageScreen.findText(main.window.decorView, "25 weeks, 5 days") != null }
    }

    /** The day arrows: the day shown is saved before the page moves, and the arrow to a later day hides on today. */
    @Test
    fun theDayIsSavedBeforeThePageMovesToTheDayBefore() {
        val account = signIn(server, "noa@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "happy" in texts(page) }
        val date = page.findViewById<TextView>(R.id.date)
        val next = page.findViewById<View>(R.id.nextDate)
        assertEquals(page.getString(R.string.today), date.text.toString())
        assertEquals(View.INVISIBLE, next.visibility)

        click(page, "happy")
        page.findViewById<View>(R.id.prevDate).performClick()
        // (the day label changes before the day's sections are back: wait for the reloaded sections)
        idleUntil({ state(page) }) { date.text.toString() == page.getString(R.string.yesterday) && "happy" in texts(page) && !isOn(page, "happy") }
        val saved = server.state.entries(account, "1144").single().second as Map<*, *>
        assertEquals(LocalDate.now().toString(), saved["datetime"].toString().take(10))
        assertEquals(1 to 101, pid(saved, "data_pid2") to pid(saved, "data_pid"))
        assertEquals(View.VISIBLE, next.visibility)

        next.performClick()
        idleUntil({ state(page) }) { date.text.toString() == page.getString(R.string.today) && "happy" in texts(page) && isOn(page, "happy") }
        assertEquals(View.INVISIBLE, next.visibility)
    }

    /** A section the server gives a note opens it (InfoDialog) from its info icon. */
    @Test
    fun aSectionsInfoIconShowsTheServersNote() {
        signIn(server, "eve@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "symptoms" in texts(page) }

        LogPageScreen.clickDescribed(page, page.getString(R.string.whats_this_description).replace("{description}", "symptoms"))
        val view = dialog(page, "InfoDialog").requireDialog().window!!.decorView
        assertEquals("about symptoms", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Call your provider about pain that does not ease with rest.", view.findViewById<TextView>(R.id.message).text.toString())
    }

    private fun enter(dialog: DialogFragment, text: String) {
        dialog.requireDialog().findViewById<EditText>(R.id.inputField).setText(text)
        dialog.requireDialog().findViewById<Button>(R.id.submitButton).performClick()
        LogPageScreen.idle()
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
        fun stopServer() {
            server.stopForApp()
        }
    }
}
