package com.britezo.ovia.timeline.util

import analytics.Analytics
import analytics.Tracker
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.hpeinterstitial.HpeInterstitialActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppComponent
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.dordevan.pregnancy.ui.activity.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens
import java.time.Duration

/**
 * From the tenth launch on, the timeline puts up the health plan interstitial (HpeInterstitial)
 * for a user who has not sent the health plan form, in the order and at the interval the remote
 * configuration gives; "remind later" closes it, "get started" opens the health plan enrollment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HpeInterstitialTest {

    private val app get() = BaseApplication.getInstance()
    private val preferences get() = app.preferences
    private val events = mutableListOf<Pair<String, Map<String, String>>>()
    private val tracker = object : Tracker {
        override var isEnabled = true
        override fun logEventWithParams(eventName: String, params: Map<String, String>) {
            synchronized(events) { events += eventName to params }
        }
    }

    @Before
    fun listen() = Analytics.addTracker(tracker)

    @After
    fun stopListening() {
        tracker.isEnabled = false
    }

    /**
     * The first show comes at once with the first id; "remind later" closes it. The next chance
     * falls short of the interval of 1 and is only counted; the one after shows the second id.
     */
    @Test
    fun tenthLaunchShowsTheInterstitialAndRemindLaterPutsItOffForTheInterval() {
        signIn("hpe.later@example.com")
        remoteConfig("""{"display_interval":1,"interstitial_order":[2,1]}""")

        val shown = nextStarted(mainActivity())
        assertEquals(HpeInterstitialActivity::class.java.name, shown.component?.className)
        assertEquals(2, shown.getIntExtra("arg_version", 0))
        assertEquals(1, preferences.hpeInterstitialShows)

        val screen = Robolectric.buildActivity(HpeInterstitialActivity::class.java, shown).setup().get()
        val later = app.getString(R.string.hpe_interstitial_remind_later)
        Screens.idleUntil("the interstitial") { Screens.shows(app.getString(R.string.hpe_interstitial_app_short_title)) }
        Screens.click(later)
        Screens.idleUntil("the screen to close") { screen.isFinishing }
        assertTrue(events.toString(), "HPERemindLater" to mapOf("type" to "app_short") in events)

        val skipped = mainActivity()
        settle()
        assertNull(shadowOf(skipped).nextStartedActivity)
        assertEquals(1, preferences.hpeInterstitialOpportunities)

        val again = nextStarted(mainActivity())
        assertEquals(HpeInterstitialActivity::class.java.name, again.component?.className)
        assertEquals(1, again.getIntExtra("arg_version", 0))
        assertEquals(2, preferences.hpeInterstitialShows)
        assertEquals(0, preferences.hpeInterstitialOpportunities)
    }

    /** "Get started" on the Ovia branded long screen opens the health plan enrollment, with the screen as its source. */
    @Test
    fun getStartedOpensTheHealthPlanEnrollmentFromTheInterstitial() {
        signIn("hpe.start@example.com")
        remoteConfig("""{"display_interval":3,"interstitial_order":[3]}""")

        val shown = nextStarted(mainActivity())
        val screen = Robolectric.buildActivity(HpeInterstitialActivity::class.java, shown).setup().get()
        Screens.idleUntil("the interstitial") { Screens.shows(app.getString(R.string.hpe_interstitial_heading)) }
        Screens.click(app.getString(R.string.hpe_interstitial_start))

        val enrollment = shadowOf(screen).nextStartedActivity
        assertEquals(FragmentHolderActivity::class.java.name, enrollment.component?.className)
        assertEquals("HPELandingPageFragment", enrollment.getStringExtra("fragmentTag"))
        assertEquals("interstitial_ovia_long",
            enrollment.getBundleExtra("arguments")?.getString("arg_source"))
        assertTrue(events.toString(), "HPEInterstitialDisplayed" to mapOf("type" to "ovia_long") in events)
    }

    /** The tenth show is the last: its screen logs the completion, and later chances show nothing. */
    @Test
    fun theTenthShowIsTheLast() {
        signIn("hpe.tenth@example.com")
        remoteConfig("""{"display_interval":1,"interstitial_order":[1,2,4]}""")
        repeat(9) { preferences.incrementHpeInterstitialShows() }
        preferences.incrementHpeInterstitialOpportunities()

        val shown = nextStarted(mainActivity())
        assertEquals(1, shown.getIntExtra("arg_version", 0))
        assertEquals(10, preferences.hpeInterstitialShows)
        Robolectric.buildActivity(HpeInterstitialActivity::class.java, shown).setup()
        assertTrue(events.toString(), "HPEInterstitialComplete" to emptyMap<String, String>() in events)

        repeat(3) { preferences.incrementHpeInterstitialOpportunities() }
        val main = mainActivity()
        settle()
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(10, preferences.hpeInterstitialShows)
    }

    /** An enterprise user is never asked, whatever the launch count and the remote configuration. */
    @Test
    fun anEnterpriseUserIsNotAsked() {
        signIn("hpe.enterprise@example.com")
        preferences.setUserEnt(true)
        remoteConfig("""{"display_interval":1,"interstitial_order":[1]}""")

        val main = mainActivity()
        settle()
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(0, preferences.hpeInterstitialShows)
    }

    /** A signed-in user past the other interstitials (location given, notifications asked), on her tenth launch. */
    private fun signIn(email: String) {
        val (_, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCountryOfResidenceCode("US")
        preferences.setAreaOfResidenceCode("MA")
        preferences.isLocationInterstitialCompleted = true
        preferences.isNotificationPermissionPrompted = true
        preferences.setHpeFormSubmitted(false)
        preferences.setAppLaunchCount(10)
    }

    /** The remote configuration's value (the stand-in keeps the values it was given; nothing fetches them here). */
    private fun remoteConfig(hpeInterstitialConfig: String) {
        val config = ((app as PregnancyApplication).generatedComponent() as AppComponent).remoteConfig()
        val values = config.javaClass.getDeclaredField("values").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (values.get(config) as MutableMap<String, String>)["hpe_interstitial_config"] = hpeInterstitialConfig
    }

    private fun mainActivity(): Activity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        return Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash)).setup().get()
    }

    /** Gives the timeline a few seconds to load and ask its interstitials. */
    private fun settle() {
        val until = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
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
