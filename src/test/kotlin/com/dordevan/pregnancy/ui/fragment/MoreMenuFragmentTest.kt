/*
 * Opens the home screen on its More tab under Robolectric, signed in through a stub server, and
 * follows its rows. The first test sets the access token, email and first name before building
 * MainActivity. It then clicks the debug, greeting and settings rows, checking each started
 * intent's "fragmentTag". The second test follows "Medications" into a holder activity and checks
 * the web view's loaded URL and the title. next() idles and pops one queued intent, so every click
 * must be followed by exactly one next() in the same order.
 */
package com.dordevan.pregnancy.ui.fragment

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
import stubserver.PregnancyApiServer

/**
 * The home screen's More tab: its rows open their screens by tag (the profile row greets the user
 * by name), and a staff account also gets the debug menu's row; "Medications" opens its guide in
 * the in-app web view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class MoreMenuFragmentTest {

    @Test
    fun moreRowsOpenTheStaffDebugMenuTheProfileAndSettings() {
        val app = BaseApplication.getInstance()
        // signUp returns a pair whose second value is stored as the access token. The staff
        // address is the account the class comment says gets the debug row.
        app.preferences.accessToken = server.state.signUp("mo.more@staff.example", "Bump-2-Baby!", "US", 1).second
        app.preferences.userEmail = "mo.more@staff.example"
        // The first name becomes the profile row's label "Hi, Mo" that is clicked below.
        app.preferences.userFirstName = "Mo"
        app.preferences.markOnboardingPassed()

        // createIntent with the tag "MoreFragment" opens MainActivity directly on the More tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, "MoreFragment")).setup().get()
        AccountUi.idle()
        val more = main.window.decorView
        // Rows are found by their visible text, so the labels are read from the same string
        // resources the screen uses.
        AccountUi.clickRow(more, app.getString(R.string.debug_more))
        assertEquals("DebugMoreFragment", next(main).getStringExtra("fragmentTag"))
        AccountUi.clickRow(more, "Hi, Mo")
        assertEquals("ProfileFragment", next(main).getStringExtra("fragmentTag"))
        AccountUi.clickRow(more, app.getString(R.string.settings))
        assertEquals("SettingsFragment", next(main).getStringExtra("fragmentTag"))
    }

    /** "Medications" opens its guide page in the in-app web view, under its own title. */
    @Test
    fun medicationsOpenTheirGuideInTheInAppWebView() {
        val app = BaseApplication.getInstance()
        app.preferences.accessToken = server.state.signUp("wes.web@example.com", "Bump-2-Baby!", "US", 1).second
        app.preferences.markOnboardingPassed()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, "MoreFragment")).setup().get()
        AccountUi.idle()
        AccountUi.clickRow(main.window.decorView, app.getString(R.string.medications))
        val webIntent = next(main)
        assertEquals("WebViewFragment", webIntent.getStringExtra("fragmentTag"))

        // The web screen is built from the captured intent, because Robolectric only records
        // started activities and does not launch them.
        val web = Robolectric.buildActivity(FragmentHolderActivity::class.java, webIntent).setup().get()
        AccountUi.idle()
        val page = web.findViewById<android.webkit.WebView>(R.id.web_view)
        assertEquals(
            "https://www.pregnancy-guide.example/guide/290706/medication-safety-during-pregnancy",
            shadowOf(page).lastLoadedUrl,
        )
        // The holder's title must match the row label the user tapped.
        assertEquals(app.getString(R.string.medications), web.title.toString())
    }

    private fun next(activity: android.app.Activity): Intent {
        AccountUi.idle()
        // Idling first lets the click's posted work run. A missing intent fails with the
        // activity's name instead of a null error later.
        return shadowOf(activity).nextStartedActivity ?: error("${activity.javaClass.simpleName} started nothing")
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
