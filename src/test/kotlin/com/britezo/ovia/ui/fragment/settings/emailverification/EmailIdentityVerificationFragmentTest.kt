/*
 * Checks the email identity verification screen under Robolectric, with a PregnancyApiServer
 * started once for the class in the companion object. The first test signs up, sets verification
 * as required in preferences, opens the profile and follows its verify row to the verification
 * screen. That screen has a code mailed; the test reads the code from the server's
 * verificationMails, enters a different code first and the mailed one after. The second test opens
 * the screen directly with arguments that do not start verification and checks only the footer
 * texts.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import android.app.Activity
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
 * "Verify your email" on the profile of an account that must verify its email: the screen has a
 * code mailed, refuses a wrong code, and the mailed one verifies the email.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class EmailIdentityVerificationFragmentTest {

    @Test
    fun aWrongCodeIsRefusedAndTheMailedOneVerifiesTheEmail() {
        val app = BaseApplication.getInstance()
        val config = app.preferences
        val (account, token) = server.state.signUp("vera.verify@example.com", "Bump-2-Baby!", "US", 1)
        config.accessToken = token
        config.userEmail = "vera.verify@example.com"
        config.markOnboardingPassed()
        // Verification is required before the profile opens; the final checks expect this flag
        // cleared by a successful code.
        config.setEmailVerificationRequired(true)

        val profile = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "ProfileFragment"),
        ).setup().get()
        AccountUi.idleUntil { app.getString(R.string.EW_Verify_Email) in AccountUi.texts(profile.window.decorView) }
        AccountUi.click(profile.window.decorView, app.getString(R.string.EW_Verify_Email))
        val next = shadowOf(profile).nextStartedActivity
        assertEquals("EmailIdentityVerificationFragment", next.getStringExtra("fragmentTag"))

        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        val root = screen.window.decorView
        // Waits until the screen's own code request has reached the server, so the last mail read
        // below belongs to it.
        AccountUi.idleUntil { server.state.verificationMails.any { it.first == "vera.verify@example.com" } }
        val code = server.state.verificationMails.last().second
        // Picks a code certain to differ from the mailed one: if the mail holds the first fixed
        // value, the second is used.
        val wrong = if (code == "111111") "222222" else "111111"
        AccountUi.idleUntil { app.getString(R.string.email_verification_verify) in AccountUi.texts(root) }
        // Types into the first input field of the screen, at index 0.
        AccountUi.type(root, 0, wrong)
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.email_verification_verify))
        AccountUi.idleUntil { app.getString(R.string.email_verification_code_error) in AccountUi.texts(root) }
        assertFalse(account.emailVerified)
        // After the refused code the account is still unverified and the requirement stays set.
        assertTrue(config.isEmailVerificationRequired)

        AccountUi.type(root, 0, code)
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.email_verification_verify))
        AccountUi.idleUntil { screen.isFinishing }
        assertTrue(account.emailVerified)
        assertFalse(config.isEmailVerificationRequired)
        // The screen finishes with RESULT_OK, so the profile that started it gets a success
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    /** The footer's resend button says what it does. */
    @Test
    fun theFooterOffersToResendTheCode() {
        val app = BaseApplication.getInstance()
        app.preferences.accessToken = server.state.signUp("remy.resend@example.com", "Bump-2-Baby!", "US", 1).second
        app.preferences.userEmail = "remy.resend@example.com"
        app.preferences.markOnboardingPassed()
        // startVerification = false keeps the screen from asking for a code; this test only checks
        // what the footer shows.
        val args = EmailIdentityVerificationFragment.createArguments(startVerification = false, source = 2)
        val screen = Robolectric.buildActivity(
            FragmentHolderActivity::class.java,
            BaseFragmentHolderActivity.createIntent(app, "EmailIdentityVerificationFragment", args),
        ).setup().get()
        AccountUi.idleUntil { app.getString(R.string.email_verification_footer_text) in AccountUi.texts(screen.window.decorView) }
        assertTrue(app.getString(R.string.EW_Resend_Code) in AccountUi.texts(screen.window.decorView))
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
