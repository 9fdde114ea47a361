package com.dordevan.dlp

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.dlp.LogPageScreen.click
import com.dordevan.dlp.LogPageScreen.clickView
import com.dordevan.dlp.LogPageScreen.findText
import com.dordevan.dlp.LogPageScreen.idleUntil
import com.dordevan.dlp.LogPageScreen.isOn
import com.dordevan.dlp.LogPageScreen.open
import com.dordevan.dlp.LogPageScreen.texts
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import stubserver.ServerState

/**
 * The day's log page (NewLogPageFragment, opened through the holder with the tag the timeline and
 * the calendar use) against the stand-in server: its sections, values taken through its dialogs
 * (an empty number refused), saved, and there again on the next load.
 * (One Compose screen test a class: a second one in the same class finds no composition.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class LogPageDayTest {

    @Test
    fun aMoodAndAWeightAreSavedAndShownOnTheNextLoad() {
        val account = signIn("lou@example.com")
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
        val entry = numberDialog(page)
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
        assertEquals("61.5", numberDialog(again).requireDialog().findViewById<EditText>(R.id.inputField).text.toString())
    }

    private fun pid(point: Map<*, *>, key: String) = (point[key] as? Number)?.toInt() ?: 0

    private fun state(page: androidx.fragment.app.FragmentActivity): String {
        val fragment = (page as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("NewLogPageFragment")
        val vm = fragment?.let { androidx.lifecycle.ViewModelProvider(it)[LogPageViewModel::class.java] }
        val error = (vm?.state?.value as? com.britezo.ovia.viewmodel.ScreenState.ErrorState)?.error as? com.britezo.ovia.data.network.RestError
        return "texts=${texts(page)} state=${vm?.state?.value} error=${error?.code} ${error?.message} ${error?.exception?.stackTraceToString()}"
    }

    private fun numberDialog(page: androidx.fragment.app.FragmentActivity): DialogFragment {
        var dialog: DialogFragment? = null
        idleUntil {
            dialog = (page as androidx.fragment.app.FragmentActivity).supportFragmentManager
                .findFragmentByTag("BrandedManualEntryDialog") as DialogFragment?
            dialog?.dialog?.isShowing == true
        }
        return dialog!!
    }

    private fun enter(dialog: DialogFragment, text: String) {
        dialog.requireDialog().findViewById<EditText>(R.id.inputField).setText(text)
        dialog.requireDialog().findViewById<Button>(R.id.submitButton).performClick()
        LogPageScreen.idle()
    }

    private fun signIn(email: String): ServerState.Account {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        BaseApplication.getInstance().preferences.accessToken = token
        return account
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
