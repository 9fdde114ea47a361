/*
 * The test signs up a user on the class's server, marks onboarding passed and stores a PIN that is
 * not verified. Because of this, building the settings holder starts the PIN activity, which the
 * test builds from that started intent. Each four-digit setText counts as one attempt, and the
 * message, subtitle and forgot-PIN link are checked at 8, 7 and 1 attempts left. The tenth wrong
 * entry raises the notice tagged OviaPermisionsDialog. Its OK button clears the token and PIN,
 * resets the counter and starts WelcomeActivity from the application.
 */
package com.dordevan.biometrics

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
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
 * The PIN lock's wrong-PIN path: from 7 attempts left it warns and offers "forgot PIN", the count
 * is worded by its plural, and the tenth wrong PIN locks out: closing that notice signs the user
 * out (PIN and session gone, counter back to 10) and restarts at the welcome screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PinLockoutTest {

    @Test
    fun tenWrongPinsWarnThenSignTheUserOut() {
        val app = BaseApplication.getInstance()
        val config = app.preferences
        config.accessToken = server.state.signUp("lou.lockout@example.com", "Bump-2-Baby!", "US", 1).second
        config.markOnboardingPassed()
        // A stored PIN that is not yet verified is the state in which the app locks a resumed
        // screen.
        config.pin = "1397"
        config.setPinVerified(false)

        val settings = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "SettingsFragment"),
        ).setup().get()
        val lock = shadowOf(settings).nextStartedActivity
        val pin = Robolectric.buildActivity(PinActivity::class.java, lock).setup().get()
        AccountUi.idle()
        val digits = pin.findViewById<EditText>(R.id.invis_edit_text)
        val message = pin.findViewById<com.britezo.ovia.ui.view.CompoundTextView>(R.id.message)
        val forgot = pin.findViewById<View>(R.id.forgot_pin)

        // Attempts count down from 10: two wrong PINs leave 8, and the forgot-PIN link stays
        // hidden.
        repeat(2) { digits.setText("0000") }
        assertEquals("Incorrect passcode. 8 attempts left.", message.getText().toString())
        assertEquals(View.GONE, forgot.visibility)
        // A third wrong PIN, the stored digits reversed, leaves 7 and turns on the warning
        // subtitle and the forgot-PIN link.
        digits.setText("7931")
        assertEquals(7, config.pinAttemptsRemaining)
        assertEquals(app.getString(R.string.pin_attempts_warning), pin.findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals(View.VISIBLE, forgot.visibility)
        // Six more leave 1, and the message switches to the singular "attempt". The PIN is still
        // not verified.
        repeat(6) { digits.setText("0000") }
        assertEquals("Incorrect passcode. 1 attempt left.", message.getText().toString())
        assertFalse(config.isPinVerified)

        // This is the tenth wrong PIN. The lockout notice is a DialogFragment, found by its tag
        // once the main thread is idle.
        digits.setText("0000")
        AccountUi.idle()
        val notice = pin.supportFragmentManager.findFragmentByTag("OviaPermisionsDialog") as DialogFragment
        val dialog = notice.requireDialog()
        assertEquals(app.getString(R.string.pin_attempts_exceeded_title), dialog.findViewById<TextView>(R.id.title).text.toString())
        dialog.findViewById<View>(R.id.okButton).performClick()
        AccountUi.idle()
        // Signing out leaves the token and PIN as empty strings and restores the full 10 attempts.
        assertEquals("", config.accessToken)
        assertEquals("", config.pin)
        assertEquals(10, config.pinAttemptsRemaining)
        // The welcome screen is started from the application rather than from the PIN activity, so
        // it is read from the application's shadow.
        assertEquals(WelcomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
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
