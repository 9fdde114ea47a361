/*
 * Signs an account up on the stub server, stores its token and email in the app preferences and
 * marks onboarding passed, then opens MainActivity on the More tab. From there it follows the
 * debug menu row. Each next screen is built in Robolectric from the intent the previous one
 * started, taken by next(). It checks the debug screen's title, the toast from clearing the health
 * tab cache, and that the feature toggle row starts a holder activity tagged for the toggles
 * fragment with the expected title.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.app.Activity
import android.content.Intent
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.PregnancyApiServer

/**
 * The staff debug menu as the More tab opens it: it lists this app's debug items; "Clear health
 * tab cache" clears the cache and says so, and "Feature toggle" opens the feature toggles screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class DebugMoreFragmentTest {

    @Test
    fun theDebugMenuClearsTheHealthCacheAndOpensFeatureToggles() {
        val app = BaseApplication.getInstance()
        // The second value of the signUp pair becomes the access token. The token, email and
        // onboarding flag are set before MainActivity is built, so it starts with them.
        app.preferences.accessToken = server.state.signUp("dee.debug@staff.example", "Bump-2-Baby!", "US", 1).second
        app.preferences.userEmail = "dee.debug@staff.example"
        app.preferences.markOnboardingPassed()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, "MoreFragment")).setup().get()
        AccountUi.idle()
        AccountUi.clickRow(main.window.decorView, app.getString(R.string.debug_more))

        val debug = Robolectric.buildActivity(FragmentHolderActivity::class.java, next(main)).setup().get()
        AccountUi.idle()
        assertEquals(app.getString(R.string.debugMoreTitle), debug.title.toString())
        AccountUi.clickRow(debug.window.decorView, "Clear health tab cache")
        AccountUi.idle()
        // The toast text is read right after idling, so the cache clear must show its toast as
        // part of the click's queued work.
        assertEquals("Health tab cache cleared", ShadowToast.getTextOfLatestToast())

        AccountUi.clickRow(debug.window.decorView, "Feature toggle")
        val togglesIntent = next(debug)
        assertEquals("FeatureToggleFragment", togglesIntent.getStringExtra("fragmentTag"))
        val toggles = Robolectric.buildActivity(FragmentHolderActivity::class.java, togglesIntent).setup().get()
        AccountUi.idle()
        assertEquals("Feature toggle", toggles.title.toString())
    }

    /**
     * Idles so the click's work runs, then takes the intent the activity started, falling back to
     * one started through the application. If neither exists, the test fails naming the activity.
     */
    private fun next(activity: Activity): Intent {
        AccountUi.idle()
        return shadowOf(activity).nextStartedActivity
            ?: shadowOf(activity.application).nextStartedActivity
            ?: error("${activity.javaClass.simpleName} started nothing")
    }

    companion object {
        /**
         * Started once before the class's tests and stopped after them; use before startServer
         * throws.
         */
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
