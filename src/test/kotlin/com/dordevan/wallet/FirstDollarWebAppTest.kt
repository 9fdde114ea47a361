/*
 * Follows the wallet flow into FirstDollarWebAppActivity under Robolectric, with a local API
 * server shared by the class. The first test fills and submits the enrollment form and follows the
 * started intents through IntentFilterActivity, a WebViewFragment holder and the web app. It then
 * checks how the web view client treats two addresses, and that Back finishes the activity. The
 * second test seeds preferences and server values so a deep link reaches the web app through
 * MainActivity. The next, webView and request helpers pick out started intents, find the page and
 * fake a navigation.
 */
package com.dordevan.wallet

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import com.dordevan.health.HealthScreens.type
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.IntentFilterActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import stubserver.routes.Health2Routes

/**
 * The wallet web app as the wallet flow opens it: once the enrollment form is sent, the member's
 * First Dollar account goes out as the app's web view link, whose web view hands a First Dollar
 * address to FirstDollarWebAppActivity. There the account page loads, another First Dollar page
 * loads in place, an app page opens in the app's web view, and Back closes the web app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class FirstDollarWebAppTest {

    @Test
    fun enrolledMemberLandsInTheFirstDollarWebApp() {
        val account = signIn(server, "wallet.webapp@example.com")
        // A map keyed by state code is saved under "1116" before the form opens. The state typed
        // below is that map's key.
        server.state.save(account, "1116", mapOf("RI" to "Rhode Island"))
        val form = openHolder("WalletEnrollmentFragment")
        idleUntil("form shown", form) { shows(form, "Health savings") }
        tap(form, "Health savings")
        type(form, form.getString(R.string.streetAddressHint), "9 Thames St")
        type(form, form.getString(R.string.cityHint), "Newport")
        type(form, form.getString(R.string.stateHint), "RI")
        type(form, form.getString(R.string.postalCodeHint), "02840")
        // Each of the three terms is tapped before the form is submitted.
        listOf(R.string.walletOviaTerms, R.string.walletHealthDataTerms, R.string.walletEligibilityTerms)
            .forEach { tap(form, form.getString(it)) }
        tap(form, form.getString(R.string.walletEnrollmentSubmit))
        idleUntil("enrolled", form) { shows(form, form.getString(R.string.walletEnrollmentSuccess)) }
        tap(form, form.getString(android.R.string.ok))

        // This waits for the intent whose data host is "webview", which the router activity below
        // is built from.
        val link = next(form) { it.data?.host == "webview" }
        val router = Robolectric.buildActivity(IntentFilterActivity::class.java, link).setup().get()
        // The router shows an alert dialog first. The dialog is dismissed before the test looks
        // for the next started activity.
        idleUntil("the notice", router) { router.supportFragmentManager.fragments.any { it is OviaAlertDialog } }
        router.supportFragmentManager.fragments.filterIsInstance<OviaAlertDialog>().first().dismiss()
        val web = Robolectric.buildActivity(FragmentHolderActivity::class.java,
            next(router) { it.getStringExtra("fragmentTag") == "WebViewFragment" }).setup().get()
        // The expected address ends with the account's id.
        val sso = "https://app.firstdollar.com/sso/${account.id}"
        val started = next(web) { it.component?.className == FirstDollarWebAppActivity::class.java.name }
        assertEquals(sso, started.getStringExtra(FirstDollarWebAppActivity.ARG_URL))

        val webApp = Robolectric.buildActivity(FirstDollarWebAppActivity::class.java, started).setup().get()
        // The test waits for both the title and a WebView in the view tree, because the page is
        // found by searching the views.
        idleUntil("web app shown", webApp) { shows(webApp, webApp.getString(R.string.wallet_title)) && webView(webApp) != null }
        val page = webView(webApp)!!
        // lastLoadedUrl shows that the web app loaded the address from its ARG_URL extra.
        assertEquals(sso, shadowOf(page).lastLoadedUrl)

        val funds = "https://app.firstdollar.com/funds"
        // The client returns true and the same WebView loads the address, so this page stays
        // inside the web app.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page, request(funds)))
        assertEquals(funds, shadowOf(page).lastLoadedUrl)
        val article = "https://www.wellness-app.example/articles/wallet-attestation"
        // This address is also claimed with true, but instead of loading here it starts an
        // activity with the WebViewFragment tag.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page, request(article)))
        // A match that is always true simply takes the first intent the web app started.
        assertEquals("WebViewFragment", next(webApp) { true }.getStringExtra("fragmentTag"))

        tap(webApp, webApp.getString(R.string.back))
        assertTrue(webApp.isFinishing)
    }

    @Test
    fun firstDollarLinkOpensTheWebAppForAnEnrolledMember() {
        val account = signIn(server, "wallet.link@example.com")
        // These preference values are set before the link is opened.
        BaseApplication.getInstance().preferences.apply { healthProductVersion = 2; isHealthAssessmentCompleted = true; setBenefitsEligibility(1) }
        server.state.save(account, "3900", 100)
        server.state.save(account, "319", 1)
        // The stub route's walletFunds map gets a fund set keyed by this account's id.
        server.routeFiles.filterIsInstance<Health2Routes>().first().walletFunds[account.id] = mutableSetOf("hsa")

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("wellnesspregnancy://first-dollar"))
        val router = Robolectric.buildActivity(IntentFilterActivity::class.java, link).setup().get()
        idleUntil("the notice", router) { router.supportFragmentManager.fragments.any { it is OviaAlertDialog } }
        router.supportFragmentManager.fragments.filterIsInstance<OviaAlertDialog>().first().dismiss()
        // The link opens the Ovia+ tab of the home screen (MainActivity, extraTag), with the web-app flag.
        val plus = Robolectric.buildActivity(MainActivity::class.java,
            next(router) { it.getStringExtra("extraTag") == "MyOviaPlusFragment" }).setup().get()
        // The MainActivity built from the router's intent must itself start
        // FirstDollarWebAppActivity with the same address.
        val started = next(plus) { it.component?.className == FirstDollarWebAppActivity::class.java.name }
        assertEquals("https://app.firstdollar.com/sso/${account.id}", started.getStringExtra(FirstDollarWebAppActivity.ARG_URL))
    }

    /** The first activity [activity] starts (waiting for it) that [match] accepts. */
    private fun next(activity: android.app.Activity, match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        idleUntil("an activity started", activity) {
            // generateSequence pops started intents until none remain. Because nextStartedActivity
            // removes each intent it returns, any intents passed over before a match are consumed
            // and a later call will not see them.
            found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(match); found != null
        }
        // found was set inside the condition, which held only once a match was seen.
        return found!!
    }

    private fun webView(activity: android.app.Activity): WebView? {
        // Searches depth-first: the view itself if it is a WebView, otherwise its children in
        // order. The first match wins, and the result is null if there is none.
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    /**
     * A fixed main-frame GET with a gesture and no headers, where only the URL varies, so
     * shouldOverrideUrlLoading can be called directly.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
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
