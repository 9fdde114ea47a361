/*
 * Runs the personal info form end to end under Robolectric, against a local API server that the
 * whole class shares. A signed-up account's token and profile values go into the app preferences.
 * The profile screen is then built in FragmentHolderActivity, and a tap on the shown email yields
 * the form's intent. The form is built from that intent, filled and saved, and the test checks the
 * server's recorded entries and the preferences after each save.
 */
package com.dordevan.profile.personalinfo

import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The profile's "Personal info" section: its form refuses a blank first name and sends nothing;
 * a new name and email are saved on the server, and the changed email must then be verified.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PersonalInfoFragmentTest {

    @Test
    fun aBlankNameIsRefusedThenTheNewNameAndEmailAreSaved() {
        val app = BaseApplication.getInstance()
        val config = app.preferences
        // signUp returns a pair. The token, stored in preferences, makes the app's calls act as
        // this account, and the account is the key for reading back what the server recorded.
        val (account, token) = server.state.signUp("pat.info@example.com", "Bump-2-Baby!", "US", 1)
        config.accessToken = token
        config.markOnboardingPassed()
        config.userFirstName = "Pat"
        config.userEmail = "pat.info@example.com"
        config.setUserBirthDate("1990-03-07")
        config.setCountryOfResidenceCode("US")
        // These values are written before any activity is built, so the screens launched below
        // find them already in place.
        config.setAreaOfResidenceCode("MA")

        val profile = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "ProfileFragment"),
        ).setup().get()
        // The text appears asynchronously, so the test waits for it. The same text is also the tap
        // target on the next line.
        AccountUi.idleUntil { "pat.info@example.com" in AccountUi.texts(profile.window.decorView) }
        AccountUi.click(profile.window.decorView, "pat.info@example.com")
        // nextStartedActivity only hands back the intent that the click started, so the test must
        // build the form activity from it itself.
        val next = shadowOf(profile).nextStartedActivity
        assertEquals("PersonalInfoFragment", next.getStringExtra("fragmentTag"))

        val form = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        val root = form.window.decorView
        AccountUi.idleUntil { app.getString(R.string.save) in AccountUi.texts(root) }
        // Field index 0 gets a single space, which the form treats as blank: the error text
        // appears and nothing reaches the server.
        AccountUi.type(root, 0, " ")
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        AccountUi.idle()
        assertTrue(app.getString(R.string.personal_info_field_error) in AccountUi.texts(root))
        // An empty list under "69" proves that the refused save sent nothing. The same key later
        // holds the new first name.
        assertTrue(server.state.entries(account, "69").isEmpty())

        AccountUi.type(root, 0, "Patricia")
        // Field index 2 is the one that takes the email.
        AccountUi.type(root, 2, "patricia@example.com")
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        // The form activity finishes after a successful save, so the server and preferences are
        // checked only once it is finishing.
        AccountUi.idleUntil { form.isFinishing }
        // last() reads the most recent entry, so any earlier writes under the same key do not
        // affect the check.
        assertEquals("Patricia", server.state.entries(account, "69").last().second)
        assertEquals("patricia@example.com", server.state.entries(account, "47").last().second)
        assertEquals("Patricia", config.userFirstName)
        // Changing the email leaves the preferences flagged as needing verification.
        assertTrue(config.isEmailVerificationRequired)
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
