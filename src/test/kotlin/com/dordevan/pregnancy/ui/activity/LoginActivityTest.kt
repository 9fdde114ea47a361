/*
 * Drives the welcome, log-in and home activities in Robolectric against the stub server, following
 * each hand-off through the intent the previous activity started. The first test taps the welcome
 * prompt's clickable span and passes the resulting intent to LoginActivity. It then submits a
 * wrong password and then the right one, polling with AccountUi.idleUntil for each asynchronous
 * result. The second test signs in by token, stops the server and calls launchIntent directly. The
 * server is restarted in finally so that later tests and stopServer have a running one.
 */
package com.dordevan.pregnancy.ui.activity

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.google.android.material.textfield.TextInputLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * Logging in from the welcome screen's "log in" link: the log-in form refuses a wrong password
 * with the server's answer and stays; the right one signs the account in and opens the home
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class LoginActivityTest {

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneOpensHome() {
        // Only the account is kept; the token is not stored, so the app starts signed out.
        val (account, _) = server.state.signUp("lena.login@example.com", "Bump-2-Baby!", "US", 1)
        val app = BaseApplication.getInstance()

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val prompt = welcome.findViewById<TextView>(R.id.login_prompt_text)
        // single also checks that the prompt holds exactly one clickable span.
        val link = (prompt.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(prompt)
        val loginIntent = shadowOf(welcome).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        AccountUi.idle()
        val email = login.findViewById<TextInputLayout>(R.id.emailWrapper)
        val password = login.findViewById<TextView>(R.id.password)
        val submit = login.findViewById<Button>(R.id.emailBtn)
        email.editText!!.setText("lena.login@example.com")
        // One letter off from the password used at sign-up.
        password.text = "Bump-2-Babe!"
        submit.performClick()
        // The button being enabled again together with an error on the field marks the refused
        // request as finished.
        AccountUi.idleUntil { submit.isEnabled && email.error != null }
        assertEquals(app.getString(R.string.unauthenticated_error), email.error.toString())
        assertEquals(listOf(app.getString(R.string.unauthenticated_error)), AccountUi.errorTexts(login.findViewById(R.id.errorsView)))
        // Nothing was started and no token was stored, so the form stays in place.
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(!app.preferences.hasAccessToken())

        password.text = "Bump-2-Baby!"
        submit.performClick()
        var home: Intent? = null
        // home keeps the first intent seen, because nextStartedActivity removes the intent it
        // returns from the shadow's queue.
        AccountUi.idleUntil { home = home ?: shadowOf(login).nextStartedActivity; home != null }
        assertEquals(MainActivity::class.java.name, home!!.component?.className)
        // The token the app saved belongs to the account made at sign-up.
        assertEquals(account, server.state.accountFor(app.preferences.accessToken))
        assertEquals("lena.login@example.com", app.preferences.userEmail)
    }

    /** A new user whose requests after login fail, e.g. with no connectivity, still gets home. */
    @Test
    fun newUserReachesHomeWhenTheRequestsAfterLoginFail() {
        BaseApplication.getInstance().preferences.accessToken =
            server.state.signUp("nina.offline@example.com", "Bump-2-Baby!", "US", 1).second
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // From here on, every request that launchIntent triggers fails to connect.
        server.stop()
        try {
            login.launchIntent(null, true, false)
            var home: Intent? = null
            AccountUi.idleUntil { home = home ?: shadowOf(login).nextStartedActivity; home != null }
            assertEquals(MainActivity::class.java.name, home!!.component?.className)
        } finally {
            // Reassigns the companion's server so that stopServer stops the instance that is
            // actually running.
            server = PregnancyApiServer.startForApp()
        }
    }

    companion object {
        /**
         * Shared by both tests; the second test stops it and replaces it with a new instance.
         */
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
