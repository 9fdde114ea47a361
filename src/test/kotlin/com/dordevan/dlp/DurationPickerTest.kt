/*
 * Opens NewLogPageFragment for today in a FragmentHolderActivity, taps "headache", enters 1 and 15
 * in the TwoNumberPickerFragment dialog, then checks the section's summary text and the value
 * saved on the server. The server starts once in @BeforeClass and stops in @AfterClass, so the
 * test signs up its own account and puts its token in the app preferences before building the
 * activity. UI steps rely on the idleUntil, click, texts and idle helpers from SharedShellScreens.
 */
package com.dordevan.dlp

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.SharedShellScreens.click
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.ovia.ui.dialogs.SharedShellScreens.texts
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
 * The hours-and-minutes picker (TwoNumberPickerFragment) as the day's log page opens it for a
 * symptom that takes how long it lasted: the picked hours and minutes become the section's summary
 * and are saved as minutes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class DurationPickerTest {

    @Test
    fun theHoursAndMinutesPickedAreSummedUpAndSavedAsMinutes() {
        val app = BaseApplication.getInstance()
        // signUp returns the account, used later to read its entries, and the token the app sends.
        val (account, token) = server.state.signUp("headache@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        val page = Robolectric.buildActivity(
            FragmentHolderActivity::class.java,
            BaseFragmentHolderActivity.createIntentWithArguments(app, "NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        ).setup().get()
        val root = page.window.decorView
        // the log page shows its buttons' texts in lower case
        idleUntil { "headache" in runCatching { texts(root) }.getOrDefault(emptyList()) }

        click(root, "headache")
        val picker = pickerOf(page)
        val dialog = picker.requireDialog()
        // The title is lowercased before comparing, so the assert does not depend on how the
        // dialog capitalises it.
        assertEquals("headache", dialog.findViewById<TextView>(R.id.title).text.toString().lowercase())
        dialog.findViewById<TextView>(R.id.leftValueEditText).text = "1"
        dialog.findViewById<TextView>(R.id.rightValueEditText).text = "15"
        dialog.findViewById<android.view.View>(R.id.positiveButton).performClick()
        // The summary is compared without regard to case, as the page may change the case of its
        // text.
        idleUntil { texts(root).any { it.equals("headache 1 hour 15 minutes", ignoreCase = true) } }

        click(root, page.getString(R.string.save))
        idleUntil { page.isFinishing }
        // single throws if there is no entry with data_pid 106, or more than one.
        val saved = server.state.entries(account, "1144").map { it.second as Map<*, *> }
            .single { (it["data_pid"] as Number).toInt() == 106 }
        // 1 hour and 15 minutes give 1 × 60 + 15 = 75 minutes.
        assertEquals(75, (saved["data_value"] as Number).toInt())
        // The datetime should start with today's date in yyyy-MM-dd form.
        assertTrue(saved["datetime"].toString().startsWith(LocalDate.now().toString()))
    }

    /**
     * Searches the activity's fragment manager and each top-level fragment's child manager for the
     * tag, because the picker may sit in either place; the loop only stops once a dialog is
     * showing, and idle() then runs whatever work is still queued.
     */
    private fun pickerOf(page: FragmentActivity): DialogFragment {
        var picker: DialogFragment? = null
        idleUntil {
            picker = (listOf(page.supportFragmentManager) + page.supportFragmentManager.fragments.map { it.childFragmentManager })
                .firstNotNullOfOrNull { it.findFragmentByTag("TwoNumberPickerFragment") as DialogFragment? }
            picker?.dialog?.isShowing == true
        }
        idle()
        return picker!!
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // One server serves the whole class; stopServer shuts it down after the last test.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
