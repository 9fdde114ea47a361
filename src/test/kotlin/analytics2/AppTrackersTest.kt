/*
 * Runs the real application under Robolectric against an API server started once for the whole
 * class. A signed-in, onboarded user is put into preferences before the main screen starts. The
 * test then taps the bottom navigation and drives the session start and the AppsFlyer conversion
 * callback by hand on the application object.
 */
package analytics2

import app.main.BaseApplication
import apptentive.com.android.feedback.Apptentive
import com.appsflyer.AppsFlyerLib
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The trackers PregnancyApplication adds hear the app's events: the Alchemer (Apptentive) tracker
 * engages only the events on its list, and AppsFlyer keeps its events until the conversion says
 * tracking is allowed, then sends them under AppsFlyer's own names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class AppTrackersTest {

    @Test
    fun tabTapsReachTheAlchemerTrackerAndAppsFlyerWaitsForTheConversion() {
        val app = BaseApplication.getInstance() as PregnancyApplication
        val preferences = app.preferences
        // signUp returns a pair whose second part is the access token. Storing it and marking
        // onboarding passed sets up the main screen for a known account.
        val (_, token) = server.state.signUp("tracked@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        // Counts are taken before acting and the later lists are dropped by them, so events logged
        // earlier in the process are not counted.
        val engagedBefore = Apptentive.getEngagedEvents().size

        // The screen starts on the More tab, so selecting home and then more gives two real tab
        // changes.
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, "MoreFragment")).setup().get()
        idle()
        val navigation = main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        navigation.selectedItemId = R.id.navigation_home
        idle()
        navigation.selectedItemId = R.id.navigation_more
        idle()

        val engaged = Apptentive.getEngagedEvents().drop(engagedBefore)
        assertTrue(engaged.toString(), "NavigationHomeTapped" in engaged)
        // not on the Alchemer list
        assertFalse(engaged.toString(), "NavigationMoreTapped" in engaged)

        // The session's launch event waits for AppsFlyer's conversion, then goes out as af_login.
        val sentBefore = AppsFlyerLib.getInstance().loggedEvents.size
        app.onSessionStarted()
        assertTrue(preferences.cachedAppsFlyerEvents.orEmpty().any { it.eventName == "AppLaunched" })
        // No new AppsFlyer event yet: the launch was only cached in preferences.
        assertEquals(sentBefore, AppsFlyerLib.getInstance().loggedEvents.size)
        // An organic conversion is enough here for the cache to be flushed. Only the AppsFlyer
        // name goes out, not the app's own name.
        app.onConversionDataSuccess(mutableMapOf<String, Any>("af_status" to "Organic"))
        val sent = AppsFlyerLib.getInstance().loggedEvents.drop(sentBefore).map { it.key }
        assertTrue(sent.toString(), "af_login" in sent)
        assertFalse(sent.toString(), "AppLaunched" in sent)
        // The cache is emptied after the flush, so the event is not kept for a second send.
        assertTrue(preferences.cachedAppsFlyerEvents.isNullOrEmpty())
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // startForApp and stopForApp bracket all tests of the class.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
