/*
 * Checks, under Robolectric with one stub API server shared by the class, that the healthcare info
 * screen's hospital button shows and starts the hospital screen, then is hidden once the server
 * holds a value under property 1171. The test signs in, opens the holder, waits for its fragment,
 * and clicks the button. It then saves the link on the server and opens a second holder, because
 * the first screen has already been built and only a new one reads the server again.
 */
package com.dordevan.pregnancy.ui.fragment

import android.view.View
import android.widget.Button
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * Healthcare info as the profile opens it (the fragment holder's "HealthcareInfoFragment"): the
 * hospital button leads to the hospital screen until the server holds the member's hospital link
 * (property 1171), then it is hidden.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HealthcareInfoScreenTest {

    @Test
    fun hospitalButtonOpensTheHospitalScreenUntilTheServerHoldsTheHospitalLink() {
        val account = signIn(server, "healthcare.info@example.com")

        val screen = openHolder("HealthcareInfoFragment")
        val hospital = screen.findViewById<Button>(R.id.hospital_button)
        // The button's visibility is asserted only after the holder has attached a fragment, so
        // the check reads the screen after it has been set up rather than the raw layout.
        idleUntil("link asked", screen) { screen.supportFragmentManager.fragments.isNotEmpty() }
        assertEquals(View.VISIBLE, hospital.visibility)
        hospital.performClick()
        // nextStartedActivity pops the intent that the click queued. Its "fragmentTag" extra names
        // the screen the next holder will show.
        assertEquals("HospitalFragment", shadowOf(screen).nextStartedActivity.getStringExtra("fragmentTag"))

        // The link is saved after the first screen was built, so that screen is not re-checked.
        // Only the fresh holder opened next is expected to hide the button.
        server.state.save(account, "1171", "https://hospitals.example.org/mercy-boston")
        val again = openHolder("HealthcareInfoFragment")
        val hidden = again.findViewById<Button>(R.id.hospital_button)
        // The test polls for GONE rather than asserting it at once, because the hidden state
        // depends on the server's answer arriving after the screen opens.
        idleUntil("hospital button hidden", again) { hidden.visibility == View.GONE }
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
