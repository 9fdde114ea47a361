/*
 * Drives whole app launches, splash then main screen, against a stub API server that the companion
 * starts once for the class, and checks which screen or prompt each launch brings up for a given
 * set of preferences. Each test signs up an account on the server, writes its token and the
 * residence and launch preferences, then launches through launch() and nextStarted(), which pump
 * the main looper until an activity hands over the intent it started. A second launch then shows
 * that the saved answer keeps the prompt away. The review test reads what the app logs through a
 * planted Timber tree that fills logged.
 */
package com.britezo.ovia.timeline.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialActivity
import com.britezo.ovia.ui.activity.compliance.LocationInterstitialActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.dordevan.pregnancy.ui.activity.SplashActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import timber.log.Timber
import toolstest.Screens
import java.time.Duration

/**
 * On the app's launch the timeline asks its interstitials whether their conditions hold and puts up
 * the first that does; the user's answer is saved on the server and in the preferences.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class TimelineInterstitialsTest {

    /**
     * A getter, not a stored value, so each read goes through the BaseApplication instance
     * Robolectric built for the running test.
     */
    private val preferences get() = BaseApplication.getInstance().preferences
    /**
     * Filled by tree and read by reviewLaunched; both lock on the list itself.
     */
    private val logged = mutableListOf<String>()
    /**
     * Keeps only the message text, dropping priority, tag and throwable; it is planted only for
     * the span of the review test.
     */
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            synchronized(logged) { logged.add(message) }
        }
    }

    /**
     * With the location interstitial marked done and both a country and an area set, the assertion
     * below checks that the ad personalization screen is the one started.
     */
    @Test
    fun launchAsksAPrimaryStateUserAboutAdPersonalizationAndSavesTheAnswer() {
        val app = BaseApplication.getInstance()
        // signUp gives back the account, used later to read the server's saved entries, and the
        // token that the app's preferences send on its calls.
        val (account, token) = server.state.signUp("ads.choice@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCountryOfResidenceCode("US")
        preferences.setAreaOfResidenceCode("CO")
        preferences.isLocationInterstitialCompleted = true

        // launch() builds the splash, nextStarted waits for the intent it starts, and that intent
        // builds MainActivity; nextStarted(main) then waits for the interstitial it starts.
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        val shown = nextStarted(main)
        assertEquals(AdPersonalizationInterstitialActivity::class.java.name, shown.component?.className)

        // Built from the started intent so the screen gets whatever extras the timeline put on it.
        val screen = Robolectric.buildActivity(AdPersonalizationInterstitialActivity::class.java, shown).setup().get()
        val root = screen.window.decorView
        // The Compose content shows only after the looper runs, so the test waits for the toggle's
        // label before touching it.
        AccountUi.idleUntil { app.getString(R.string.ad_personalization_toggle) in AccountUi.texts(root) }
        // Index 0 is the first node that is both toggleable and clickable.
        AccountUi.toggle(root, 0)
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        // The screen finishing is the sign that the save went through.
        AccountUi.idleUntil { screen.isFinishing }

        assertEquals(true, preferences.sensitiveTargetingAdvertising)
        // The first argument prints every entry under "318" if the check fails; the last entry's
        // second part must be a map whose "3" key holds 1.
        assertEquals(server.state.entries(account, "318").toString(), 1,
            ((server.state.entries(account, "318").last().second as Map<*, *>)["3"] as Number).toInt())

        // the stored answer keeps the next launch from asking again
        val again = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        // Absence can't be waited for, so the looper is run for a fixed time before checking that
        // nothing was started.
        settle()
        assertNull(shadowOf(again).nextStartedActivity)
    }

    /**
     * A user with no country of residence is first asked where she lives: the screen refuses to go
     * on without a country, then saves the country and the US state on the server and in the
     * preferences, and the next launch does not ask again.
     */
    @Test
    fun launchAsksAUserWithNoCountryWhereSheLivesAndSavesIt() {
        // Same flow as the ad test, but the country is left empty so the location screen comes
        // first.
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("where.abouts@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCountryOfResidenceCode("")

        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        val shown = nextStarted(main)
        assertEquals(LocationInterstitialActivity::class.java.name, shown.component?.className)

        val screen = Robolectric.buildActivity(LocationInterstitialActivity::class.java, shown).setup().get()
        val country = app.getString(R.string.location_interstitial_residence_country)
        // Screens takes a label for its timeout message.
        Screens.idleUntil("the country field") { Screens.texts().any { country in it } }
        Screens.click(app.getString(R.string.continue_str))
        Screens.idleUntil("the country error") {
            Screens.texts().any { app.getString(R.string.location_interstitial_country_error) in it }
        }
        // The refused continue must not have written anything under "316".
        assertTrue(server.state.entries(account, "316").isEmpty())

        // Touching the field opens its list; the item is then picked by its exact text.
        Screens.touch(country)
        Screens.click("United States", exact = true)
        val region = app.getString(R.string.location_interstitial_region)
        // The state field is waited for because it appears only after a country is chosen.
        Screens.idleUntil("the state field") { Screens.texts().any { region in it } }
        Screens.touch(region)
        Screens.click("Massachusetts", exact = true)
        Screens.click(app.getString(R.string.continue_str))
        Screens.idleUntil("the screen to close") { screen.isFinishing }

        // The country and the state land under separate keys, and the state is also kept in the
        // preferences.
        assertEquals("US", server.state.entries(account, "316").last().second)
        assertEquals("MA", server.state.entries(account, "317").last().second)
        assertEquals("MA", preferences.areaOfResidenceCode)
        assertTrue(preferences.isLocationInterstitialCompleted)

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
        // A launch count of 2, with location done, sets up the second-launch case.
        val (_, token) = server.state.signUp("bell.once@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCountryOfResidenceCode("US")
        preferences.setAreaOfResidenceCode("MA")
        preferences.isLocationInterstitialCompleted = true
        preferences.setAppLaunchCount(2)

        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        // waitUntil fails the test if no permission request comes within its deadline.
        waitUntil { shadowOf(main).lastRequestedPermission != null }
        // Exactly one permission is asked for, and it is POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(preferences.isNotificationPermissionPrompted)

        val again = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
        // The timeline fragment must be resumed before settling, so the missing request is checked
        // only after the timeline had its chance to ask.
        waitUntil { again.supportFragmentManager.findFragmentByTag("TimelineFragment")?.isResumed == true }
        settle()
        assertNull(shadowOf(again).lastRequestedPermission)
    }

    /**
     * The timeline asks Play for an in-app review only on launches inside the review windows, once
     * the interstitials before it have nothing to show.
     */
    @Test
    fun reviewIsAskedOnlyOnALaunchInsideAReviewWindow() {
        // The notification and location prompts are marked done so that neither comes up ahead of
        // the review.
        val (_, token) = server.state.signUp("review.window@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCountryOfResidenceCode("US")
        preferences.setAreaOfResidenceCode("MA")
        preferences.isNotificationPermissionPrompted = true
        preferences.isLocationInterstitialCompleted = true
        // Timber's planted trees are global, so the finally block uproots this one even when an
        // assertion fails.
        Timber.plant(tree)
        try {
            // Count 11 must not bring the review; count 6 must.
            preferences.setAppLaunchCount(11)
            Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
            settle()
            assertFalse(reviewLaunched())

            preferences.setAppLaunchCount(6)
            Robolectric.buildActivity(MainActivity::class.java, nextStarted(launch())).setup().get()
            waitUntil { reviewLaunched() }
        } finally {
            Timber.uproot(tree)
        }
    }

    /**
     * Looks for one exact message among everything logged.
     */
    private fun reviewLaunched() = synchronized(logged) { "LaunchReviewFlow onComplete" in logged }

    /** Gives the timeline a few seconds to load and ask its interstitials. */
    private fun settle() {
        // Three seconds of wall time; each pass advances the looper clock by 100 ms and then
        // sleeps 20 ms so background threads can deliver their work.
        val until = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Polls for up to 15 seconds with the same steps as settle, then checks the condition once
     * more, so a condition that turns true on the last pass still passes.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /**
     * The package's launch intent is fetched and asserted non-null, then used to build
     * SplashActivity directly.
     */
    private fun launch(): Activity {
        val app = BaseApplication.getInstance()
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper (and its clock) until the activity starts another one. */
    private fun nextStarted(activity: Activity): Intent {
        // Gives up after 15 seconds and names the activity in the error; nextStartedActivity takes
        // the intent off the shadow's queue, so each call sees a new one.
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        error("${activity.javaClass.simpleName} started nothing")
    }

    /**
     * One server serves every test in the class; each test signs up an account of its own.
     */
    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // startForApp runs once before any test.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
