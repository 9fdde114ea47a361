/*
 * Runs under the manifest's PregnancyApplication. The first test checks that the static accessors
 * return the running application and that each service it exposes is the very instance its
 * generated AppComponent provides. The second signs a user in and forces a logout. It then checks
 * that the token is gone and that WelcomeActivity starts in a new, cleared task.
 */
package com.britezo.pregnancy.application

import android.content.Intent
import androidx.work.WorkManager
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The application as the manifest names it: built by its component, then started. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PregnancyApplicationTest {

    /**
     * A getter, so each use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as PregnancyApplication

    @Test
    fun startingTheAppInjectsWhatItsStartPathReads() {
        val component = app.generatedComponent() as AppComponent

        assertSame(app, BaseApplication.getInstance())
        assertSame(app, PregnancyApplication.getApplication())
        // assertSame checks identity: the app must hold the component's objects, not equal copies.
        assertSame(component.preferences(), app.preferences)
        assertSame(component.restService(), app.restService)
        assertSame(component.okHttpClient(), app.httpClient)
        assertSame(component.lookupDatabase(), app.lookupDatabase)
        assertNotNull(app.gearTracker)
        // WorkManager starts on demand from the application's own configuration and worker factory.
        assertNotNull(WorkManager.getInstance(app))
    }

    @Test
    fun forcedLogoutEndsTheSessionAndRestartsOnTheWelcomeScreen() {
        app.preferences.accessToken = "token-of-a-signed-in-user"
        app.preferences.markOnboardingPassed()
        assertTrue(app.preferences.isSignedIn)

        app.forceLogout("unauthorized")

        assertFalse(app.preferences.hasAccessToken())
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, restart.component?.className)
        // assertEquals compares the whole flags value, so no flag beyond these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
    }
}
