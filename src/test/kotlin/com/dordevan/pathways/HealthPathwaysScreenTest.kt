package com.dordevan.pathways

import app.main.BaseApplication
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * Health pathways as the app opens them (the fragment holder's "HealthPathwaysFragment"): the
 * member's goals come from the server, a ticked task is marked done there, and the screen opened
 * again shows the goal's new progress.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HealthPathwaysScreenTest {

    @Test
    fun tickedTaskIsDoneOnTheServerAndTheGoalShowsItsProgress() {
        signIn(server, "pathways.member@example.com")
        BaseApplication.getInstance().preferences.setPhpInfoDialogShown(true)

        val screen = openHolder("HealthPathwaysFragment")
        idleUntil("goals shown", screen) { shows(screen, "Prepare for your next visit") }
        assertTrue(shows(screen, "0/2"))
        // A goal with steps left starts expanded.
        idleUntil("tasks shown", screen) { shows(screen, "Check your insurance coverage") }
        tap(screen, "Check your insurance coverage")
        screen.finish()

        val again = openHolder("HealthPathwaysFragment")
        idleUntil("progress 1/2 shown") { shows(again, "1/2") }
        assertTrue(shows(again, "Stay active"))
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
