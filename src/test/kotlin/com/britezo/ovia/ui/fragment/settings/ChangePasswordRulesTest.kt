/*
 * Opens the change-password fragment in a holder activity for a newly signed-up account whose
 * current password is the one each submit types. One test submits three bad combinations and reads
 * the errors view, then submits a valid one and closes the confirmation dialog, which must finish
 * the screen. The other answers the forgot-password dialog and checks the stub server's recorded
 * reset and the toast. The server is shared by both tests and started once for the class.
 */
package com.britezo.ovia.ui.fragment.settings

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.PregnancyApiServer

/**
 * The change-password screen's own rules (the tag settings opens it with): a new password under 8
 * characters, a confirmation that differs and a new password equal to the current one are each
 * refused without asking the server; a good one is changed and confirmed, and closing the notice
 * closes the screen. Its "forgot password" link mails a reset link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ChangePasswordRulesTest {

    /**
     * A getter, so each use reads the application instance of the running test; Robolectric
     * creates a new one per test.
     */
    private val app get() = BaseApplication.getInstance()

    /**
     * Sign-up, token, email and onboarding are stored before the activity is built, so the screen
     * opens signed in with this account.
     */
    private fun open(email: String): FragmentHolderActivity {
        app.preferences.accessToken = server.state.signUp(email, "Bump-2-Baby!", "US", 1).second
        app.preferences.userEmail = email
        app.preferences.markOnboardingPassed()
        val intent = BaseFragmentHolderActivity.createLaunchIntent(app, "ChangePasswordFragment")
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        AccountUi.idle()
        return screen
    }

    @Test
    fun shortMismatchedOrUnchangedPasswordsAreRefusedBeforeTheServer() {
        val screen = open("rita.rules@example.com")
        assertEquals("Use at least 8 characters", screen.findViewById<TextInputLayout>(R.id.newPasswordLayout).helperText.toString())
        val errors = screen.findViewById<View>(R.id.errorsView)
        // Always types the real current password, so each case varies only the new and confirm
        // fields. It returns the error texts shown after the click is handled.
        fun submit(new: String, confirm: String): List<String> {
            screen.findViewById<TextView>(R.id.currentPassword).text = "Bump-2-Baby!"
            screen.findViewById<TextView>(R.id.newPassword).text = new
            screen.findViewById<TextView>(R.id.confirmPassword).text = confirm
            screen.findViewById<View>(R.id.submitButton).performClick()
            AccountUi.idle()
            return AccountUi.errorTexts(errors)
        }

        // Kick-3! has 7 characters, one under the minimum of 8.
        assertEquals(listOf(app.getString(R.string.passwordTooShort)), submit("Kick-3!", "Kick-3!"))
        // The two differ only in the last character.
        assertEquals(listOf(app.getString(R.string.passwordsDoNotMatch)), submit("Kick-3-Count!", "Kick-3-Count?"))
        // Equal to the current password typed in the first field.
        assertEquals(listOf(app.getString(R.string.newPasswordSameAsCurrent)), submit("Bump-2-Baby!", "Bump-2-Baby!"))
        server.state.logIn("rita.rules@example.com", "Bump-2-Baby!")

        // Kick3Cnt has exactly 8 characters, the shortest length the rule lets through, so this
        // submit reaches the server.
        submit("Kick3Cnt", "Kick3Cnt")
        // The confirmation dialog is looked up by its tag in the activity's fragment manager once
        // the server reply has been handled.
        AccountUi.idleUntil { screen.supportFragmentManager.findFragmentByTag("OviaAlertDialog") != null }
        val notice = (screen.supportFragmentManager.findFragmentByTag("OviaAlertDialog") as DialogFragment).requireDialog()
        assertEquals(app.getString(R.string.passwordChangedTitle), notice.findViewById<TextView>(R.id.tvTitle).text.toString())
        server.state.logIn("rita.rules@example.com", "Kick3Cnt")
        // Closing the notice with its positive button must finish the whole screen.
        notice.findViewById<View>(R.id.btnPositive).performClick()
        AccountUi.idle()
        assertTrue(screen.isFinishing)
    }

    /** "Forgot password?" asks first; going on mails a reset link to the signed-in email and closes the screen. */
    @Test
    fun forgotPasswordMailsAResetLinkToTheSignedInEmail() {
        val screen = open("fred.forgot@example.com")
        screen.findViewById<View>(R.id.forgotPasswordButton).performClick()
        AccountUi.idle()
        // The forgot-password dialog lives in the fragment's child manager, unlike the change
        // notice, so the single ChangePasswordFragment is found first.
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ChangePasswordFragment>().single()
        val ask = (fragment.childFragmentManager.findFragmentByTag("OviaAlertDialog") as DialogFragment).requireDialog()
        assertEquals(app.getString(R.string.forgotPasswordTitle), ask.findViewById<TextView>(R.id.tvTitle).text.toString())
        // No reset may exist for this email before the dialog is answered.
        assertTrue(server.state.passwordResets.none { it.first == "fred.forgot@example.com" })
        // The negative button is the one that goes on with the reset here.
        ask.findViewById<View>(R.id.btnNegative).performClick()
        AccountUi.idleUntil { screen.isFinishing }
        // The newest recorded reset must be for the signed-in email.
        assertEquals("fred.forgot@example.com", server.state.passwordResets.last().first)
        assertEquals("We sent a link to reset your password to fred.forgot@example.com",
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString())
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
