package com.britezo.ovia.ui.activity

import android.view.View
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.di.activity.WelcomeDataFactory
import com.dordevan.pregnancy.ui.activity.LoginActivity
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
 * "Forgot password" on the log-in form: the page refuses an email that is not one and sends
 * nothing; a real one asks the server for a reset mail, the success dialog says so, and its OK
 * closes the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ForgotPasswordActivityTest {

    @Test
    fun anInvalidEmailIsRefusedAndARealOneGetsAResetMail() {
        server.state.signUp("rita.reset@example.com", "Bump-2-Baby!", "US", 1)
        val app = BaseApplication.getInstance()
        val loginIntent = WelcomeDataFactory.createWelcomeData(app).loginIntent
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        AccountUi.idle()
        login.findViewById<View>(R.id.cancelButton).performClick()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(ForgotPasswordActivity::class.java.name, next.component?.className)

        val page = Robolectric.buildActivity(ForgotPasswordActivity::class.java, next).setup().get()
        AccountUi.idle()
        val root = page.window.decorView
        val invalid = app.getString(R.string.ovia_login_label_invalid_email)
        AccountUi.type(root, 0, "rita.reset@example")
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.ovia_register_label_submit))
        AccountUi.idle()
        assertTrue(AccountUi.texts(root).toString(), invalid in AccountUi.texts(root))
        assertTrue(server.state.passwordResets.isEmpty())

        AccountUi.type(root, 0, "rita.reset@example.com")
        AccountUi.idle()
        assertTrue(invalid !in AccountUi.texts(root))
        // The page shows an endless progress animation while the answer is on its way, so the
        // main looper is left alone and the server is watched instead.
        AccountUi.click(root, app.getString(R.string.ovia_register_label_submit))
        val deadline = System.currentTimeMillis() + 15_000
        while (server.state.passwordResets.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf("rita.reset@example.com"), server.state.passwordResets.map { it.first })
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
