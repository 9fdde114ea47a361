/*
 * Starts the real home screen for a signed-in user whose server account holds one notification
 * entry. It checks that the daily refresh is scheduled as unique periodic WorkManager work and
 * that it loads the schedule. A forced logout must then cancel that work. The
 * hasNotificationSchedule flag is lowered first, so its turning true shows the refresh actually
 * ran.
 */
package com.britezo.ovia.services.gcm

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate

/**
 * Local notifications as the home screen schedules them: the daily refresh loads the user's
 * notification schedule from the server and records that there is one; logging out stops it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class LocalNotificationRefreshTest {

    @Test
    fun theHomeScreenSchedulesTheDailyRefreshAndLogoutStopsIt() {
        val app = BaseApplication.getInstance() as PregnancyApplication
        val preferences = app.preferences
        val (account, token) = server.state.signUp("reminders@example.com", "Bump-2-Baby!", "US", 1)
        // One entry dated tomorrow at 09:00, so the schedule has something still in the future to
        // load.
        server.state.save(account, "1153", listOf(mapOf(
            "id" to 7, "text" to "Time to log your weight", "url" to "wellnesspregnancy://timeline",
            "datetime" to "${LocalDate.now().plusDays(1)} 09:00:00", "visibility_tracking" to ""
        )))
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        // Starts false so that the wait below can only end through the refresh.
        preferences.setHasNotificationSchedule(false)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        idleUntil { preferences.hasNotificationSchedule() }
        // Exactly one live instance of the unique work; RUNNING counts too because the worker may
        // already be executing when checked.
        assertEquals(1, periodic(app).count { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING })

        app.forceLogout("test")
        idleUntil { periodic(app).all { it.state == WorkInfo.State.CANCELLED } }
        // Guards the check above, since all() on an empty list would pass even if nothing had been
        // scheduled.
        assertTrue(periodic(app).isNotEmpty())
    }

    private fun periodic(app: PregnancyApplication): List<WorkInfo> =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("LocalNotificationRefreshPeriodic").get()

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
