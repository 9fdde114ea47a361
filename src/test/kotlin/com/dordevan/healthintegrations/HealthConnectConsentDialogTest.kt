/*
 * Runs the Health Connect consent flow end to end under Robolectric against a stub server started
 * once for the class. The test signs in, installs an in-memory Health Connect provider, opens the
 * devices list, and replays the intent that the clicked row started into a new holder activity,
 * where it opens the consent dialog twice. The provider is installed inside the test and removed
 * by the @After hook, while the server lives in the companion object from @BeforeClass to
 * @AfterClass. Started intents are read from Robolectric's shadow queue, and each read removes
 * what it returns.
 */
package com.dordevan.healthintegrations

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.InMemoryHealthConnect
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idle
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.healthintegrations.healthconnect.HealthConnectIntegration
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowActivity
import stubserver.PregnancyApiServer

/**
 * Health Connect's consent as the devices list opens it: its row opens the device page, whose
 * setup button shows the consent dialog. Declining records nothing; allow stays off until both
 * boxes are ticked; allowing records the consent and asks Health Connect for its permissions, and
 * once they are granted the page offers to manage them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HealthConnectConsentDialogTest {

    /**
     * Uninstalls the provider so a later test in the same process does not inherit this test's
     * in-memory Health Connect.
     */
    @After
    fun removeProvider() = HealthConnectClient.installProvider(null)

    @Test
    fun consentIsRecordedOnlyOnceBothBoxesAreTickedAndAllowed() {
        val account = signIn(server, "consent.member@example.com")
        val prefs = BaseApplication.getInstance().preferences
        // Stores an empty list for this account under "1141" before any screen is opened.
        server.state.save(account, "1141", emptyList<Any>())
        HealthConnectClient.installProvider(InMemoryHealthConnect())

        val devices = openHolder("DevicesFragment")
        val list = devices.findViewById<RecyclerView>(R.id.recyclerView)
        val title = devices.getString(R.string.titleRes)
        // Waits for the rows to be laid out (a frame after the adapter has its items).
        idleUntil("Health Connect listed", devices) { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.titleView).text.toString() == title }.performClick()
        // The row click starts a new activity, so the test takes the started intent from the
        // devices activity's shadow and builds a fresh FragmentHolderActivity from it; the
        // fragmentTag extra names the fragment that activity will host.
        val opened = shadowOf(devices).nextStartedActivity
        assertEquals("DeviceInfoFragment", opened.getStringExtra("fragmentTag"))
        // setup() takes the activity through create, start and resume; idle() then runs queued
        // main-looper work before the setup button is clicked.
        val info = Robolectric.buildActivity(FragmentHolderActivity::class.java, opened).setup().get()
        idle()

        // Declined: nothing recorded, nothing asked.
        openDialog(info).dialog!!.findViewById<View>(R.id.declineButtonId).performClick()
        idle()
        assertFalse(prefs.isGoogleHealthConnectConsented)
        // started() drains the shadow's queue, so this check also empties it, and the allow path
        // below sees only intents started after this point.
        assertTrue(started(info).none { it.intent.action == PERMISSIONS_REQUEST })

        val dialog = openDialog(info).dialog!!
        val allow = dialog.findViewById<View>(R.id.allowButtonId)
        // Allow is checked after each tick, so the test proves that one ticked box is not enough
        // and both are.
        dialog.findViewById<View>(R.id.firstCheckboxId).performClick()
        assertFalse(allow.isEnabled)
        dialog.findViewById<View>(R.id.secondCheckboxId).performClick()
        assertTrue(allow.isEnabled)
        allow.performClick()
        // The request is assigned inside the idleUntil lambda, so it has to be a var; polling
        // covers a request that is started only after more looper work.
        var request: ShadowActivity.IntentForResult? = null
        idleUntil("permissions asked", info) { request = started(info).firstOrNull { it.intent.action == PERMISSIONS_REQUEST }; request != null }
        assertTrue(prefs.isGoogleHealthConnectConsented)
        // The permissions are compared as sets, so their order and any duplicates in the array do
        // not matter.
        val asked = request!!.intent.getStringArrayExtra("androidx.health.connect.extra.PERMISSIONS")!!.toSet()
        assertEquals(HealthConnectIntegration.getPermissions(), asked)

        // Answers the captured request with RESULT_OK and the same permissions as granted, after
        // which the page's button must offer to manage settings.
        shadowOf(info).receiveResult(request!!.intent, Activity.RESULT_OK,
            Intent().putExtra("androidx.health.connect.extra.PERMISSIONS", asked.toTypedArray()))
        idle()
        val connect = info.findViewById<TextView>(R.id.health_connect)
        assertTrue(connect.isShown)
        assertEquals(info.getString(R.string.health_connect_manage_settings), connect.text.toString())
    }

    /** The activities started since the last look (Robolectric keeps them app-wide). */
    private fun started(activity: Activity): List<ShadowActivity.IntentForResult> =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()

    /**
     * Clicks the page's setup button, idles, and finds the dialog by its tag in the
     * DeviceInfoFragment's child fragment manager; first() throws if the holder has no
     * DeviceInfoFragment, and the cast fails if no fragment with that tag was added.
     */
    private fun openDialog(info: FragmentHolderActivity): DialogFragment {
        info.findViewById<View>(R.id.health_setup).performClick()
        idle()
        val holder = info.supportFragmentManager.fragments.first { it is DeviceInfoFragment }
        return holder.childFragmentManager.findFragmentByTag("HealthConnectConsentDialog") as DialogFragment
    }

    companion object {
        private lateinit var server: PregnancyApiServer
        /**
         * The intent action that the test looks for among the activities started for result.
         */
        private const val PERMISSIONS_REQUEST = "androidx.health.ACTION_REQUEST_PERMISSIONS"

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // A single stub server serves every test in the class.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
