/*
 * Walks the passcode lock path against a stub server. Preferences are set so that MainActivity
 * starts PinActivity, which the test then builds from the captured intent. Two wrong passcodes run
 * the two remaining attempts down to the lockout InfoDialogFragment. The test checks the dialog's
 * texts and that it has no cancel button, then presses OK and checks that the user is signed out
 * and the attempt count reset.
 */
package com.britezo.ovia.ui.dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.view.CompoundTextView
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.biometrics.PinActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The info dialog as the passcode lock shows it: the home screen asks for the passcode, a wrong
 * one counts down the attempts, the last wrong one shows the dialog's texts, and its OK signs the
 * user out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class InfoDialogTest {

    @Test
    fun theLastWrongPasscodeShowsTheLockoutDialogWhoseOkSignsOut() {
        val app = BaseApplication.getInstance()
        val preferences = app.preferences
        // The signed-up account's token makes the user signed in.
        preferences.accessToken = server.state.signUp("locked@example.com", "Bump-2-Baby!", "US", 1).second
        // Onboarding passed, a stored PIN that is not yet verified and biometrics off is the state
        // in which the home screen asks for the passcode, as the next assert shows.
        preferences.markOnboardingPassed()
        preferences.pin = "2468"
        preferences.setPinVerified(false)
        preferences.setBiometricsEnabled(false)
        // With two attempts left, the first wrong passcode leaves one and the second triggers the
        // lockout.
        preferences.pinAttemptsRemaining = 2

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Robolectric does not launch started activities, so the started intent is taken and
        // PinActivity is built from it.
        val lock = shadowOf(main).nextStartedActivity
        assertEquals(PinActivity::class.java.name, lock.component?.className)
        val pin = Robolectric.buildActivity(PinActivity::class.java, lock).setup().get()
        idle()
        val digits = pin.findViewById<EditText>(R.id.invis_edit_text)

        // Four digits are checked as soon as they are typed, with no submit.
        digits.setText("1357")
        assertEquals("Incorrect passcode. 1 attempt left.", pin.findViewById<CompoundTextView>(R.id.message).getText().toString())

        digits.setText("9753")
        // The lockout dialog is committed asynchronously under this tag, so the test waits for it.
        idleUntil { pin.supportFragmentManager.findFragmentByTag("OviaPermisionsDialog") != null }
        val dialog = pin.supportFragmentManager.findFragmentByTag("OviaPermisionsDialog") as InfoDialogFragment
        val shown = dialog.requireDialog().window!!.decorView
        assertEquals(app.getString(R.string.pin_attempts_exceeded_title), shown.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.pin_attempts_exceeded_message), shown.findViewById<TextView>(R.id.message).text.toString())
        // The lockout offers only OK.
        assertEquals(View.GONE, shown.findViewById<View>(R.id.cancelButton).visibility)

        shown.findViewById<View>(R.id.okButton).performClick()
        idle()
        assertFalse(preferences.hasAccessToken())
        // Signing out resets the attempt count from 0 back to 10.
        assertEquals(10, preferences.pinAttemptsRemaining)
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
