/*
 * Drives the Firebase messaging service the app registers, against the app's stub server shared by
 * the class. The test signs up an account, stores its token and raises the send-push-token flag.
 * It then checks the manifest registration, feeds the service tokens through onNewToken, and waits
 * until the flag drops. That drop signals the upload finished, after which the server's record for
 * the account must hold the new token.
 */
package com.britezo.ovia.services.fcm

import android.content.Intent
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The push service the manifest registers for Firebase's messages: a new registration token of a
 * signed-in user is kept and sent to the server; an empty one is ignored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PushTokenTest {

    @Test
    fun aNewTokenIsKeptAndSentToTheServer() {
        val app = BaseApplication.getInstance()
        val preferences = app.preferences
        val (account, token) = server.state.signUp("push@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        // The flag starts raised; its return to false is what the wait below uses as the sign that
        // the token was sent.
        preferences.setSendPushToken(true)

        // Resolves the MESSAGING_EVENT action within this package, proving the manifest routes
        // Firebase's messages to this service.
        val registered = app.packageManager.resolveService(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0
        )
        assertEquals(OviaFirebaseMessagingService::class.java.name, registered?.serviceInfo?.name)
        val service = Robolectric.buildService(OviaFirebaseMessagingService::class.java).create().get()

        service.onNewToken("")
        assertEquals("", preferences.firebaseToken)

        service.onNewToken("fcm-token-7")
        assertEquals("fcm-token-7", preferences.firebaseToken)
        // Sending runs asynchronously, so the looper is idled until the flag clears before the
        // server's entries are read.
        idleUntil { !preferences.isSendPushToken }
        assertTrue(server.state.entries(account, "534").any { it.second == "fcm-token-7" })
        assertFalse(preferences.isSendPushToken)
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        /**
         * One server per class, started for the app before any test and stopped for the app
         * afterwards.
         */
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
