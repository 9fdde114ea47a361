package com.britezo.ovia.timeline.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.dordevan.pregnancy.ui.activity.SplashActivity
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
import java.time.Duration

/**
 * On the app's launch the timeline asks its interstitials whether their conditions hold and puts up
 * the first that does; the user's answer is saved on the server and in the preferences.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class TimelineInterstitialsTest {

    private val preferences get() = BaseApplication.getInstance().preferences

    @Test
    fun launchAsksAPrimaryStateUserAboutAdPersonalizationAndSavesTheAnswer() {
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("ads.choice@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCountryOfResidenceCode("US")
        preferences.setAreaOfResidenceCode("CO")

        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        val shown = nextStarted(main)
        assertEquals(AdPersonalizationInterstitialActivity::class.java.name, shown.component?.className)

        val screen = Robolectric.buildActivity(AdPersonalizationInterstitialActivity::class.java, shown).setup().get()
        val root = screen.window.decorView
        AccountUi.idleUntil { app.getString(R.string.ad_personalization_toggle) in AccountUi.texts(root) }
        AccountUi.toggle(root, 0)
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        AccountUi.idleUntil { screen.isFinishing }

        assertEquals(true, preferences.sensitiveTargetingAdvertising)
        assertEquals(server.state.entries(account, "318").toString(), 1,
            ((server.state.entries(account, "318").last().second as Map<*, *>)["3"] as Number).toInt())

        // the stored answer keeps the next launch from asking again
        val again = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        settle()
        assertNull(shadowOf(again).nextStartedActivity)
    }

    /**
     * From the second launch on, a user outside the privacy groups is asked for the notification
     * permission once: the prompt is recorded and the next launch does not ask again.
     */
    @Test
    fun secondLaunchAsksForTheNotificationPermissionOnce() {
        val (_, token) = server.state.signUp("bell.once@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCountryOfResidenceCode("US")
        preferences.setAreaOfResidenceCode("MA")
        preferences.setAppLaunchCount(2)

        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        waitUntil { shadowOf(main).lastRequestedPermission != null }
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(preferences.isNotificationPermissionPrompted)

        val again = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        waitUntil { again.supportFragmentManager.findFragmentByTag("TimelineFragment")?.isResumed == true }
        settle()
        assertNull(shadowOf(again).lastRequestedPermission)
    }

    /** Gives the timeline a few seconds to load and ask its interstitials. */
    private fun settle() {
        val until = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    private fun launch(): Activity {
        val app = BaseApplication.getInstance()
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper (and its clock) until the activity starts another one. */
    private fun nextStarted(activity: Activity): Intent {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        error("${activity.javaClass.simpleName} started nothing")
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
        fun stopServer() = server.stop()
    }
}
