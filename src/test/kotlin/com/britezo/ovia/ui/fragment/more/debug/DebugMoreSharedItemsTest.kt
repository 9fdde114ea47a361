/*
 * Opens the debug menu from MainActivity's More tab for a newly signed-up account, then follows
 * its shared rows into holder activities built from each started intent. The App info test sets a
 * known version name on Robolectric's package info and reads the user id from the stub server's
 * account. It checks that each value sits right after its label and that a row's copy action puts
 * the value on the clipboard. The previews test checks the exact list of preview titles and that
 * one opens the ad personalization interstitial.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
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

/**
 * The shared debug items (DebugMoreModule) of the staff debug menu that the More tab opens: "App
 * info" lists the installed version and the user's id; "Interstitial previews" lists the shared
 * and this app's previews, and a preview opens its interstitial.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1400dp")
class DebugMoreSharedItemsTest {

    @Test
    fun appInfoShowsTheInstalledVersionAndTheUserId() {
        val app = BaseApplication.getInstance()
        // Robolectric's mutable package info lets the test set a version name the info screen must
        // show.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "7.3.1-staff"
        val debug = openDebugMenu("ivy.info@staff.example")
        // The user's id is the one the signed-in app keeps from the server's ad info.
        val userId = server.state.accountFor(app.preferences.accessToken)!!.id.toString()
        // The id reaches the preferences asynchronously, so the test waits for it before opening
        // App info.
        AccountUi.idleUntil { app.preferences.userId == userId }

        AccountUi.clickRow(debug.window.decorView, "App info")
        val intent = next(debug)
        assertEquals("AppInfoFragment", intent.getStringExtra("fragmentTag"))
        val info = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        // The screen may fill in later, so the test waits until the id appears among its texts.
        AccountUi.idleUntil { userId in AccountUi.texts(info.window.decorView) }
        val texts = AccountUi.texts(info.window.decorView)
        assertEquals("App info", info.title.toString())
        // Each value follows its label in the collected texts, so the entry just before the value
        // must be the label. A missing value makes indexOf return -1, and index -2 throws.
        assertEquals(app.getString(R.string.versionName), texts[texts.indexOf("7.3.1-staff") - 1])
        assertEquals(app.getString(R.string.userId), texts[texts.indexOf(userId) - 1])
        assertTrue(texts.toString(), app.packageName in texts)

        // Each row's button copies its value.
        var copy: SemanticsNode? = AccountUi.nodes(info.window.decorView).first {
            // Matches the first Compose node whose content description contains the user id label.
            app.getString(R.string.userId) in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        // The matched node may not be clickable itself, so the loop climbs parent by parent to the
        // nearest node with an OnClick action. If none has one, parent turns null and the !!
        // throws.
        while (copy!!.config.getOrNull(SemanticsActions.OnClick) == null) copy = copy.parent
        // Invokes the Compose click action directly rather than sending a touch.
        copy.config[SemanticsActions.OnClick].action!!.invoke()
        val clipboard = info.getSystemService(ClipboardManager::class.java)
        assertEquals(userId, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun interstitialPreviewsListThePreviewsAndOpenOne() {
        val debug = openDebugMenu("pia.previews@staff.example")

        AccountUi.clickRow(debug.window.decorView, "Interstitial previews")
        val intent = next(debug)
        val previews = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        val root = previews.window.decorView
        AccountUi.idleUntil { "General Data Processing" in AccountUi.texts(root) }
        assertEquals("Interstitial previews", previews.title.toString())
        // The screen's texts must be exactly these three titles in this order, with no other text.
        assertEquals(listOf("Location", "Advertising consent 1", "General Data Processing"), AccountUi.texts(root))

        AccountUi.click(root, "Advertising consent 1")
        val shown = next(previews)
        // The preview's intent must target the interstitial activity class, checked by name before
        // that activity is built from it.
        assertEquals(AdPersonalizationInterstitialActivity::class.java.name, shown.component?.className)
        val screen = Robolectric.buildActivity(AdPersonalizationInterstitialActivity::class.java, shown).setup().get()
        AccountUi.idleUntil {
            BaseApplication.getInstance().getString(R.string.ad_personalization_toggle) in AccountUi.texts(screen.window.decorView)
        }
    }

    /**
     * Signs up a new account, stores its token and email, marks onboarding passed, opens
     * MainActivity on the More tab and returns the debug screen built from the intent the debug
     * row started.
     */
    private fun openDebugMenu(email: String): Activity {
        val app = BaseApplication.getInstance()
        app.preferences.accessToken = server.state.signUp(email, "Bump-2-Baby!", "US", 1).second
        app.preferences.userEmail = email
        app.preferences.markOnboardingPassed()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, "MoreFragment")).setup().get()
        AccountUi.idle()
        AccountUi.clickRow(main.window.decorView, app.getString(R.string.debug_more))
        val debug = Robolectric.buildActivity(FragmentHolderActivity::class.java, next(main)).setup().get()
        AccountUi.idle()
        return debug
    }

    /**
     * Same lookup as in the debug menu test: idle, then the activity's started intent, else the
     * application's, else fail.
     */
    private fun next(activity: Activity): Intent {
        AccountUi.idle()
        return shadowOf(activity).nextStartedActivity
            ?: shadowOf(activity.application).nextStartedActivity
            ?: error("${activity.javaClass.simpleName} started nothing")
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
