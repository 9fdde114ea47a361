package com.dordevan.adloader

import adloaders.AdLoader
import app.main.BaseApplication
import apptentive.com.android.feedback.Apptentive
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.adloader.presenters.AdInfoPresenter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate

/**
 * Ads as the application loads them when it comes to the foreground: the ad configuration comes
 * from the server for the signed-in user, the ad targets turn it into the user's properties, and
 * the leaderboard loader is asked for the server's ad unit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class AdTargetingTest {

    @Test
    fun theUsersDueDateBecomesHerTrimesterTargetAndTheLeaderboardIsRequested() {
        val app = BaseApplication.getInstance() as PregnancyApplication
        val (account, token) = server.state.signUp("ads@example.com", "Bump-2-Baby!", "US", 1)
        // 20 weeks pregnant today: second trimester
        server.state.save(account, "1060", LocalDate.now().plusDays(280L - 20 * 7).toString())
        app.preferences.accessToken = token
        AdLoader.clear()

        app.refreshAds()
        idleUntil { "/pregnancy/app/leaderboard" in AdLoader.requestedAdUnits() }

        assertEquals("2", Apptentive.getCustomPersonData()["utr"])
        assertEquals(account.id.toString(), app.preferences.userId)
        assertEquals("/pregnancy/app/community_banner", AdInfoPresenter.communityBannerAdUnit)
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
