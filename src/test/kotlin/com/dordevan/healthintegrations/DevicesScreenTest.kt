package com.dordevan.healthintegrations

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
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
 * Devices and apps as the settings open them (the fragment holder's "DevicesFragment"): the
 * devices the server offers the account, without the pregnancy app itself and, for a Californian,
 * without Fitbit; a tapped device opens its own page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class DevicesScreenTest {

    @Test
    fun listsTheServersDevicesByTheRulesAndOpensTheTappedOne() {
        val account = signIn(server, "devices.member@example.com")
        BaseApplication.getInstance().preferences.setCountryOfResidenceCode("ca")
        server.state.save(account, "1141", listOf(
            device("Fitbit", "Sync your steps", "https://devices.example.com/fitbit"),
            device("Withings", "Sync your weight and blood pressure", "https://devices.example.com/withings"),
            device("Ovia Pregnancy", "Track your pregnancy", "ovia://preg-app"),
        ))

        val screen = openHolder("DevicesFragment")
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the rows to be laid out (a frame after the adapter has its items).
        idleUntil("devices listed", screen) { list.childCount > 0 }
        assertEquals(listOf("Withings"), titles(list))
        // Loading has ended: the list shows, not the progress indicator.
        assertEquals(android.view.View.VISIBLE, list.visibility)

        list.getChildAt(0).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals("DeviceInfoFragment", opened.getStringExtra("fragmentTag"))
        val info = Robolectric.buildActivity(FragmentHolderActivity::class.java, opened).setup().get()
        assertEquals("Withings", info.title.toString())
        assertEquals("Sync your weight and blood pressure", info.findViewById<TextView>(R.id.health_connect_text).text.toString())
    }

    private fun device(title: String, text: String, url: String) =
        mapOf("title" to title, "text" to text, "description" to text, "url" to url, "type" to 0, "connected" to false)

    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.titleView).text.toString()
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
