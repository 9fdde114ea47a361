/*
 * Drives the home screen's health tab against the stub server: a signed-in, onboarded account
 * opens MainActivity, taps the health navigation item and reads the view tree's texts through
 * AccountUi. The first pass expects the get-started entry and checks that tapping it starts the
 * fragment holder with the tag HealthAssessmentIntro. After the server stores entry "3900" as 100,
 * a pause and resume must replace that entry with a greeting. The server lives in the companion
 * object, started once before the class and stopped after it.
 */
package com.dordevan.health.ui

import android.view.View
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.MainActivity
import org.junit.AfterClass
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
 * The Ovia+ tab of the home screen: until the member's health assessment is complete it leads into
 * the assessment; once the server has it complete, the tab shows the member's dashboard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class MyOviaPlusFragmentTest {

    @Test
    fun theTabLeadsIntoTheAssessmentThenShowsTheDashboard() {
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("plus.member@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.markOnboardingPassed()
        app.preferences.setBenefitsEligibility(1)
        val controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, 2)).setup()
        val main = controller.get()
        val root = main.window.decorView
        main.findViewById<View>(R.id.navigation_health).performClick()
        val start = app.getString(R.string.get_started)
        AccountUi.idleUntil { start in AccountUi.texts(root) }
        assertTrue(app.getString(R.string.lbl_health_assessment) in AccountUi.texts(root))
        AccountUi.click(root, start)
        // nextStartedActivity hands back one started intent per call and null ends the sequence,
        // so any scans the starts queued by the tap, in order, until one carries the assessment's
        // tag.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.getStringExtra("fragmentTag") == "HealthAssessmentIntro" })

        server.state.save(account, "3900", 100)
        // Pausing and resuming takes the activity through onResume again; the test then waits for
        // a greeting on the same activity, not on a fresh launch.
        controller.pause().resume()
        AccountUi.idleUntil { AccountUi.texts(root).any { it.startsWith("Hi, ") } }
        assertFalse(start in AccountUi.texts(root))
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
