/*
 * End-to-end Robolectric tests of opening support from two screens: the Feedback row of the More
 * tab and the contact-support button of the verification-failed screen. Each test signs up an
 * account on the PregnancyApiServer that the class shares, stores the token and profile in the
 * app's preferences, drives the UI, and takes the Intent the screen started. It then builds
 * HelpshiftHolderActivity from that Intent. Last, it checks the Helpshift user and the JSON kept
 * in preferences.helpshiftFields. itemShowing and texts find a list row by its visible text.
 */
package com.britezo.ovia.helpshift

import android.os.Bundle
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.ovia.model.InsuranceInfo
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.SharedShellScreens.click
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.helpshift.Helpshift
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Support as the app opens it: Feedback in the More tab starts the Helpshift holder, which signs
 * the user in to the support stand-in and hands it the FAQ page's issue fields.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HelpshiftSupportTest {

    @Test
    fun feedbackInTheMoreTabOpensTheFaqsForTheSignedInUser() {
        val preferences = BaseApplication.getInstance().preferences
        // signUp gives a pair whose second value is the access token. The first value is not
        // needed here.
        val (_, token) = server.state.signUp("help.me@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.userFirstName = "Hana"
        preferences.userEmail = "help.me@example.com"
        // Glom status 2 is what makes the glom_status field read "Glom Pregnancy" below.
        preferences.setGlomStatus(2)
        // The flag is set to true so the test can show that opening support clears it.
        preferences.setHasHelpshiftNotifications(true)

        // The preferences are set before the activity is built. setup() runs it through to
        // resumed, and idle() lets the work it posted finish.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_more
        // The fragment's view does not exist straight after the switch, so the test waits for it
        // before looking up the list.
        idleUntil { main.supportFragmentManager.findFragmentByTag("MoreFragment")?.view != null }
        val list = main.supportFragmentManager.findFragmentByTag("MoreFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The row is found by its label rather than by its position, so the test does not depend
        // on the order of the list.
        itemShowing(list, main.getString(R.string.feedback)).performClick()

        // Robolectric records started activities instead of launching them, so the Intent is taken
        // from the shadow.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(HelpshiftHolderActivity::class.java.name, started.component?.className)
        val holder = Robolectric.buildActivity(HelpshiftHolderActivity::class.java, started).setup().get()
        // The holder finishes itself during setup, once it has handed the user and fields on.
        assertTrue(holder.isFinishing)

        assertEquals(mapOf("userEmail" to "help.me@example.com", "userName" to "Hana"), Helpshift.getUser())
        assertFalse(preferences.hasHelpshiftNotifications())
        // helpshiftFields holds the JSON sent to support, and its "cifs" object has one object per
        // field with a string "value".
        val sent = JSONObject(preferences.helpshiftFields)
        val fields = sent.getJSONObject("cifs")
        assertEquals("false", fields.getJSONObject("enterprise").getString("value"))
        assertEquals("Glom Pregnancy", fields.getJSONObject("glom_status").getString("value"))
        assertEquals("false", sent.getJSONObject("customMetadata").getString("isEnterpriseUser"))
        // only enterprise users get the tag filter
        assertFalse(sent.has("tags"))
    }

    /**
     * A health plan member whose verification failed asks support from the failure screen: the
     * conversation opens with the screen's issue fields and the member's employer and plan, and
     * only enterprise members get the enterprise tag.
     */
    @Test
    fun aFailedVerificationOpensAConversationWithTheMembersPlan() {
        val app = BaseApplication.getInstance()
        val preferences = app.preferences
        // second is the access token.
        preferences.accessToken = server.state.signUp("member@example.com", "Bump-2-Baby!", "US", 1).second
        preferences.userFirstName = "Ines"
        preferences.userEmail = "member@example.com"
        // Marking the user as enterprise turns the enterprise field to "true" and adds the
        // "enterprise" tag.
        preferences.setUserEnt(true)
        // The employer and plan names come out as the employer and health_plan fields.
        preferences.saveInsuranceInfo(InsuranceInfo(state = "MA", id = 12, insuranceName = "Harbor Health", employerId = 4, employerName = "Acme Mills"))

        // The screen's issue fields go in as a serializable HashMap under "custom_issue_fields".
        // Their member_id shows up among the sent fields next to the ones the app adds.
        val args = Bundle().apply { putSerializable("custom_issue_fields", hashMapOf<String, Any>("member_id" to "HH-2041")) }
        // createIntent names the fragment to host by its class name.
        val failed = Robolectric.buildActivity(
            FragmentHolderActivity::class.java,
            BaseFragmentHolderActivity.createIntent(app, "HPEVerificationFailedFragment", args)
        ).setup().get()
        idle()
        // The button is found under the decor view by its text.
        click(failed.window.decorView, app.getString(R.string.contactSupport))

        val started = shadowOf(failed).nextStartedActivity
        assertEquals(HelpshiftHolderActivity::class.java.name, started.component?.className)
        // The built holder is not kept, because only its effects on preferences and Helpshift are
        // checked.
        Robolectric.buildActivity(HelpshiftHolderActivity::class.java, started).setup()

        val sent = JSONObject(preferences.helpshiftFields)
        val fields = sent.getJSONObject("cifs")
        assertEquals("HH-2041", fields.getJSONObject("member_id").getString("value"))
        assertEquals("true", fields.getJSONObject("enterprise").getString("value"))
        assertEquals("Acme Mills", fields.getJSONObject("employer").getString("value"))
        assertEquals("Harbor Health", fields.getJSONObject("health_plan").getString("value"))
        assertEquals("enterprise", sent.getJSONArray("tags").getString(0))
        assertEquals("member@example.com", Helpshift.getUser()!!["userEmail"])
    }

    /** Scrolls the list until a row shows [label] and gives that row. */
    private fun itemShowing(list: RecyclerView, label: String): View {
        // RecyclerView binds only rows in view, so each position is scrolled to first. A row still
        // unbound gives a null holder and is skipped.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            idle()
            val row = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            if (label in texts(row)) return row
        }
        // error throws IllegalStateException, which fails the test.
        error("no row shows $label")
    }

    /**
     * Collects every TextView text in the tree, depth first. Buttons are TextViews, so their
     * labels count too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A single server in the companion serves every test of the class.
     */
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
