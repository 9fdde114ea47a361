/*
 * With one server for the class, the test signs up a user, marks onboarding passed and opens the
 * secure-access holder. Each PIN screen is built by hand from the intent its caller started. The
 * first PIN screen runs the create flow, and config.pin shows whether a PIN was stored. The test
 * then clears the verified flag, as a new start of the app would. Building the settings holder
 * therefore starts the PIN screen, which counts a wrong PIN and accepts only the stored one.
 */
package com.dordevan.biometrics

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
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

/**
 * Secure access as the settings screen opens it: "Unlock with PIN" asks for a new PIN twice and
 * refuses two that differ; once set, the app locks the next screen it resumes behind the PIN
 * screen, which refuses a wrong PIN (counting the attempts) and lets the right one in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class SecureAccessFragmentTest {

    @Test
    fun aPinIsSetTwiceAndThenLocksTheApp() {
        val app = BaseApplication.getInstance()
        val config = app.preferences
        config.accessToken = server.state.signUp("pia.pin@example.com", "Bump-2-Baby!", "US", 1).second
        config.markOnboardingPassed()

        val intent = BaseFragmentHolderActivity.createLaunchIntent(app, "SecureAccessFragment")
        val secure = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        AccountUi.idle()
        // Tapping the option by its text starts the PIN activity. Its intent is read from the
        // holder's shadow.
        AccountUi.click(secure.window.decorView, app.getString(R.string.str_secure_access_use_pin))
        val create = shadowOf(secure).nextStartedActivity
        assertEquals(PinActivity::class.java.name, create.component?.className)

        val pinScreen = Robolectric.buildActivity(PinActivity::class.java, create).setup().get()
        AccountUi.idle()
        val digits = pinScreen.findViewById<EditText>(R.id.invis_edit_text)
        val title = pinScreen.findViewById<TextView>(R.id.title)
        // Four digits complete an entry. The first entry is taken as the new PIN, and the title
        // turns to the confirm prompt.
        digits.setText("1234")
        assertEquals(app.getString(R.string.pin_title_confirm), title.text.toString())
        // A confirmation that differs shows the mismatch message and stores nothing, so the PIN
        // stays empty.
        digits.setText("4321")
        assertEquals(app.getString(R.string.pin_mismatch), pinScreen.findViewById<com.britezo.ovia.ui.view.CompoundTextView>(R.id.message).getText().toString())
        assertEquals("", config.pin)
        // After the mismatch the flow starts over. The next two entries are the new PIN and its
        // confirmation, and a match stores the PIN and finishes the screen.
        digits.setText("2580")
        digits.setText("2580")
        assertEquals("2580", config.pin)
        assertTrue(pinScreen.isFinishing)

        // The next start of the app: the PIN is not verified yet, so a resumed screen is locked.
        config.setPinVerified(false)
        // With the PIN unverified, resuming the settings holder starts the PIN activity. The test
        // expects that intent to carry mode 1.
        val settings = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "SettingsFragment"),
        ).setup().get()
        val lock = shadowOf(settings).nextStartedActivity
        assertEquals(PinActivity::class.java.name, lock.component?.className)
        assertEquals(1, lock.getIntExtra("mode", -1))

        val unlock = Robolectric.buildActivity(PinActivity::class.java, lock).setup().get()
        AccountUi.idle()
        // The count is read before the wrong PIN, so the test needs no starting value. One wrong
        // entry must take exactly one attempt.
        val attempts = config.pinAttemptsRemaining
        unlock.findViewById<EditText>(R.id.invis_edit_text).setText("0000")
        assertEquals(attempts - 1, config.pinAttemptsRemaining)
        assertFalse(config.isPinVerified)
        assertTrue(unlock.findViewById<com.britezo.ovia.ui.view.CompoundTextView>(R.id.message).getText().toString().startsWith("Incorrect passcode"))
        // The stored PIN marks the user as verified, returns RESULT_OK and finishes the lock
        // screen.
        unlock.findViewById<EditText>(R.id.invis_edit_text).setText("2580")
        assertTrue(config.isPinVerified)
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).resultCode)
        assertTrue(unlock.isFinishing)
    }

    /**
     * One server serves every test in the class, started and stopped around them.
     */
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
