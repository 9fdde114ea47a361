/*
 * Builds the consent interstitial directly over the app's rest service and preferences against a
 * stub server shared by the class. fetch(0) is checked against two area codes; attach(host) then
 * starts the consent screen, whose intent builds the activity. Submitting with the box unchecked
 * must show the error and save nothing under "326"; checking it and submitting must save 1 and
 * close the screen, after which fetch says no again.
 */
package com.britezo.ovia.ui.activity.compliance

import android.app.Activity
import app.main.BaseApplication
import com.britezo.ovia.timeline.util.GeneralDataProcessingConsentInterstitial
import com.britezo.ovia.ui.AccountUi
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import kotlinx.coroutines.runBlocking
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
 * The general data consent interstitial as the timeline puts it up: only for a user of a state
 * that needs it and who has not consented on the server; it refuses to go on without the box
 * checked, and with it saves the consent on the server and closes, after which it is not asked
 * again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class GeneralDataProcessingConsentInterstitialActivityTest {

    @Test
    fun consentIsRequiredThenSavedOnTheServer() {
        val app = BaseApplication.getInstance()
        // The same preferences object is passed to the interstitial, so changes to it here reach
        // fetch.
        val config = app.preferences
        val (account, token) = server.state.signUp("gina.consent@example.com", "Bump-2-Baby!", "US", 1)
        config.accessToken = token
        // fetch reads the area code when it is called: "MA" gives false and "VA" gives true.
        val interstitial = GeneralDataProcessingConsentInterstitial(app.restService, config)

        config.setAreaOfResidenceCode("MA")
        // runBlocking because fetch suspends.
        assertFalse(runBlocking { interstitial.fetch(0) })
        config.setAreaOfResidenceCode("VA")
        assertTrue(runBlocking { interstitial.fetch(0) })

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The intent attach starts is read back from the host's shadow.
        interstitial.attach(host)
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(GeneralDataProcessingConsentInterstitialActivity::class.java, intent).setup().get()
        AccountUi.idle()
        val root = screen.window.decorView
        AccountUi.click(root, app.getString(R.string.submitButton))
        AccountUi.idle()
        // The message prints every text shown if the error is missing.
        assertTrue(AccountUi.texts(root).toString(), app.getString(R.string.general_consent_error) in AccountUi.texts(root))
        // The refused submit must not have written anything.
        assertTrue(server.state.entries(account, "326").isEmpty())

        // Index 0 is the first toggleable, clickable node: the consent box.
        AccountUi.toggle(root, 0)
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.submitButton))
        AccountUi.idleUntil { screen.isFinishing }
        // The last entry under "326" must hold 1.
        assertEquals(1, (server.state.entries(account, "326").last().second as Number).toInt())
        // With the area still "VA", the consent saved on the server is enough to turn fetch false.
        assertFalse(runBlocking { interstitial.fetch(0) })
    }

    /**
     * The server is started once before the tests and stopped after them.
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
