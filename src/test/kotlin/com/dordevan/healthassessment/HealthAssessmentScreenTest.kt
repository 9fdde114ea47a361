/*
 * Walks the health assessment through the HealthScreens helpers: sign in on the stub server, open
 * the fragment holder for HealthAssessmentIntro, then find and tap Compose nodes by their texts
 * while idleUntil runs the main looper. Each tap idles after itself, so the checks straight after
 * a tap need no wait of their own, while a new question is waited for with idleUntil. The run must
 * end with the activity finishing with RESULT_OK, the answers stored under entry "3901" and the
 * completion flag set in preferences.
 */
package com.dordevan.healthassessment

import android.app.Activity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The health assessment as the app opens it (the fragment holder's "HealthAssessmentIntro"): the
 * intro starts the questions, an answer with nothing chosen is refused, each answer (or skip) is
 * saved on the server, and the last one closes the assessment as done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HealthAssessmentScreenTest {

    @Test
    fun answersAreSavedOnTheServerUntilTheAssessmentIsDone() {
        val account = signIn(server, "assessment.member@example.com")
        val screen = openHolder("HealthAssessmentIntro")
        val answer = screen.getString(R.string.ha_answer)
        // Passing the screen makes a timeout's message include what the screen shows.
        idleUntil("intro shown", screen) { shows(screen, screen.getString(R.string.health_assessment_intro_title)) }
        tap(screen, screen.getString(R.string.health_assessment_intro_start))

        idleUntil("first question", screen) { shows(screen, "How would you rate your overall health?") }
        tap(screen, answer)
        // Answering with nothing chosen shows the selection warning and stores nothing under
        // "3901".
        assertTrue(shows(screen, screen.getString(R.string.ha_selection_warning)))
        assertTrue(server.state.entries(account, "3901").isEmpty())

        tap(screen, "Good")
        tap(screen, answer)
        idleUntil("second question") { shows(screen, "Which of these have you been told you have?") }
        tap(screen, "High blood pressure")
        tap(screen, "Diabetes")
        tap(screen, answer)
        idleUntil("third question") { shows(screen, "Do you smoke?") }
        // Skipping still records an entry for the question: the map below expects a value under
        // "23".
        tap(screen, screen.getString(R.string.ha_skip))

        idleUntil("assessment closed") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Keys are the three questions' ids, and the two conditions chosen on the second question
        // arrive as one comma-joined value.
        assertEquals(
            mapOf("21" to "21.2", "22" to "22.1,22.2", "23" to "23.999999"),
            server.state.entries(account, "3901").toMap(),
        )
        assertTrue(app.main.BaseApplication.getInstance().preferences.isHealthAssessmentCompleted)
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
