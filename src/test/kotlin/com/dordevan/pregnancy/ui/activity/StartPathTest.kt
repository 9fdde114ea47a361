/*
 * Starts the app's entry activities in Robolectric against one stub server per class and follows
 * the intents they start. The signed-out and signed-in cases differ only in what signIn wrote to
 * preferences before SplashActivity is built. The activities respond through queued and background
 * work, so nextStarted and the deep-link loop poll. Each turn runs the main looper for 100 ms of
 * its clock, checks the shadow's started-activity queue, then sleeps 20 ms of real time, and gives
 * up after 15 seconds. The holder test builds its launch intent the way app code does and checks
 * the fragment chosen by its tag.
 */
package com.dordevan.pregnancy.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import app.main.BaseApplication
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterFragment
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterItem
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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
 * The start path as the launcher runs it: SplashActivity decides by the stored session where the
 * app opens, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class StartPathTest {

    /**
     * A getter, so the preferences are looked up from the application each time they are used.
     */
    private val preferences get() = BaseApplication.getInstance().preferences

    @Test
    fun signedOutTheAppStartsOnTheWelcomeScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()

        val next = nextStarted(splash)
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
        // The splash screen finishes itself once it has handed off.
        assertTrue(splash.isFinishing)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        val tryIt = welcome.findViewById<Button>(R.id.try_it_now_button)
        assertTrue(tryIt.isShown)
        assertEquals(welcome.getString(R.string.welcome_try_it_now), tryIt.text.toString())
    }

    @Test
    fun signedInTheAppOpensTheHomeScreenWithItsBottomNavigation() {
        // A stored token plus the passed-onboarding flag is the session that sends the splash
        // screen to home.
        signIn("home@example.com")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()

        val next = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val navigation = main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        assertTrue(navigation.isShown)
        assertEquals(main.getString(R.string.tab_home), navigation.menu.getItem(0).title.toString())
        assertEquals(main.getString(R.string.tab_calendar), navigation.menu.getItem(1).title.toString())
        // Home opens on the timeline tab.
        assertEquals("TimelineFragment", main.getCurrentTag())
    }

    /** The timeline's filter opens through the app's holder intent: its tag picks the screen. */
    @Test
    fun fragmentHolderShowsTheScreenOfItsTag() {
        val app = BaseApplication.getInstance()
        // Two filters go in, so the list below is expected to hold two rows.
        val filters = listOf(FilterItem("Articles", false, "articles"), FilterItem("Videos", false, "videos"))
        val intent = BaseFragmentHolderActivity.createLaunchIntentWithArguments(
            app, "FilterFragment", FilterFragment.createArguments(null, filters, false),
        )
        // The holder intent built for a tag resolves to this app's FragmentHolderActivity.
        assertEquals(FragmentHolderActivity::class.java.name, intent.component?.className)

        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        idle()
        val shown = holder.supportFragmentManager.findFragmentByTag("FilterFragment")
        assertTrue(shown is FilterFragment)
        // The adapter's item count should equal the number of filters passed in the arguments.
        val list = shown!!.requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(2, list.adapter?.itemCount)
    }

    /**
     * Signed in, a timeline link opens the home screen's timeline tab, once the notice that this
     * link opens the pregnancy app is closed.
     */
    @Test
    fun timelineDeepLinkOpensTheTimelineOfTheHomeScreen() {
        signIn("link@example.com")
        val app = BaseApplication.getInstance()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("wellnesspregnancy://timeline")).setPackage(app.packageName)
        // Checks that the manifest sends this scheme and host to IntentFilterActivity before the
        // test starts it by hand.
        assertEquals(IntentFilterActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)

        val router = Robolectric.buildActivity(IntentFilterActivity::class.java, link).setup().get()
        // The same 15-second polling as nextStarted, here waiting for the notice dialog instead of
        // an intent; if it times out, notice stays null and the !! below throws.
        val deadline = System.currentTimeMillis() + 15_000
        var notice: OviaAlertDialog? = null
        while (notice == null && System.currentTimeMillis() < deadline) {
            idle()
            notice = router.supportFragmentManager.fragments.filterIsInstance<OviaAlertDialog>().firstOrNull()
            Thread.sleep(20)
        }
        // While the notice is open, the router has started nothing.
        assertEquals(null, shadowOf(router).nextStartedActivity)
        // Dismissing the notice lets the router go on to the home screen.
        notice!!.dismiss()

        val next = nextStarted(router)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // extraTag names the home screen's tab to open.
        assertEquals("TimelineFragment", next.getStringExtra("extraTag"))
        assertTrue(router.isFinishing)
    }

    private fun launcherIntent(): Intent {
        val app = BaseApplication.getInstance()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // The launcher intent must target SplashActivity, so these tests start where a launch from
        // the device launcher does.
        assertEquals(SplashActivity::class.java.name, intent?.component?.className)
        return intent!!
    }

    /**
     * Creates the account on the stub server and stores its token and the onboarding flag, so the
     * app starts signed in without going through any form.
     */
    private fun signIn(email: String): stubserver.ServerState.Account {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        return account
    }

    /**
     * Advances the paused main looper's clock by 100 ms and runs whatever falls due, so delayed
     * posts fire.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the main looper (and its clock) until the activity starts another one. */
    private fun nextStarted(activity: Activity): Intent {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            // nextStartedActivity removes the intent it returns, so each started intent is seen
            // only once.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        // fail throws; the error call only gives the function a value of type Intent.
        fail("${activity.javaClass.simpleName} started nothing")
        error("unreachable")
    }

    companion object {
        /**
         * Started before the first test and stopped after the last, so all tests share its state.
         */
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
