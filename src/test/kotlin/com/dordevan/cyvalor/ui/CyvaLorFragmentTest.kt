package com.dordevan.cyvalor.ui

import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * The birth report as the More menu and the profile open it (FragmentHolderActivity, tag
 * "CyvaLorFragment"): a birth of two is told delivery first, then baby by baby, refused while a
 * name is missing, sent through the birth report client and read back on reopening; a report
 * already on the server is loaded, sent again, and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class CyvaLorFragmentTest {

    @Test
    fun aBirthOfTwoIsReportedDeliveryFirstThenEachBabyAndShownOnReopening() {
        val account = Screens.signIn(server, "birth.twins@example.com")
        val app = Screens.app
        val holder = Screens.open("CyvaLorFragment")

        // The delivery details come first; Next opens the babies.
        Screens.idleUntil("the delivery details") { Screens.shows(app.getString(R.string.delivery_details)) }
        Screens.type(app.getString(R.string.provider_name), "Dr. Reyes")
        Screens.click(app.getString(R.string.next), exact = true)
        Screens.idleUntil("the first baby") { Screens.shows(app.getString(R.string.add_multiple_babies)) }
        Screens.click(app.getString(R.string.add_multiple_babies))
        Screens.idleUntil("the second baby") { Screens.shows(app.getString(R.string.name_label_multiple, 2)) }

        // Baby 1 is complete: its Done finds nothing missing.
        Screens.type(app.getString(R.string.name_label_multiple, 1), "Ava")
        pickBirth(holder, 1)
        Screens.click(app.getString(R.string.done), exact = true)
        // Baby 2 has no name: sending is refused and says so.
        pickBirth(holder, 2)
        assertTrue(shadowOf(holder).clickMenuItem(R.id.menu_action))
        Screens.idleUntil("the missing name") { Screens.shows(app.getString(R.string.name_error_multiple, 2)) }
        assertFalse(Screens.shows(app.getString(R.string.name_error_multiple, 1)))
        assertTrue(server.state.entries(account, "252").isEmpty())

        Screens.type(app.getString(R.string.name_label_multiple, 2), "Ben")
        assertTrue(shadowOf(holder).clickMenuItem(R.id.menu_action))
        Screens.idleUntil("the sent report") { server.state.entries(account, "252").isNotEmpty() }
        val report = server.state.entries(account, "252").toMap()
        assertEquals(listOf("Ava", "Ben"), (report["baby_list"] as List<*>).map { (it as Map<*, *>)["name"] })
        assertEquals("Dr. Reyes", report["providers_name"])
        Screens.idleUntil("the success screen") { holder.supportFragmentManager.findFragmentByTag("CyvaLorSuccessFragment") != null }
        holder.finish()

        // Reopened, the report is read back through the client: the babies and the birth's date show.
        Screens.open("CyvaLorFragment")
        Screens.idleUntil("the report sent") { Screens.shows("Ava") && Screens.shows("Ben") }
        assertTrue(Screens.shows(LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))))
    }

    /** Picks today and the time the picker opens at for the baby with this number. */
    private fun pickBirth(holder: FragmentActivity, number: Int) {
        val app = Screens.app
        Screens.click(app.getString(R.string.date_label_multiple, number))
        confirm(holder, com.google.android.material.R.id.confirm_button)
        Screens.click(app.getString(R.string.time_label_multiple, number))
        confirm(holder, com.google.android.material.R.id.material_timepicker_ok_button)
    }

    private fun confirm(holder: FragmentActivity, button: Int) {
        fun picker() = holder.supportFragmentManager.findFragmentByTag("BrandedDatePickerDialog") as DialogFragment?
        Screens.idleUntil("the picker") { picker()?.dialog?.window?.decorView?.findViewById<View>(button) != null }
        picker()!!.requireDialog().window!!.decorView.findViewById<View>(button).performClick()
        Screens.idleUntil("the picker to close") { picker() == null }
    }

    @Test
    fun aReportAlreadySentIsSentAgainAndTheScreenCloses() {
        val account = Screens.signIn(server, "birth.sent@example.com")
        server.state.save(account, "252", mapOf(
            "location_name" to "General Hospital", "location_id" to 12,
            "baby_list" to listOf(mapOf("name" to "Ava", "birth_datetime" to "2026-12-01T08:30:00Z", "weight" to 3400)),
        ))
        val holder = Screens.open("CyvaLorFragment")
        val form = holder.supportFragmentManager.fragments.filterIsInstance<CyvaLorFragment>().single()
        val viewModel = androidx.lifecycle.ViewModelProvider(form)[com.dordevan.cyvalor.viewmodel.CyvaLorViewModel::class.java]
        Screens.idleUntil("the report to load") { viewModel.isFlowStandalone() }
        server.state.delete(account, "252", null)

        assertTrue(shadowOf(holder).clickMenuItem(R.id.menu_action))
        Screens.idleUntil("the sent report") { server.state.entries(account, "252").isNotEmpty() }
        val report = server.state.entries(account, "252").toMap()
        val baby = (report["baby_list"] as List<*>).single() as Map<*, *>
        assertEquals("Ava", baby["name"])
        assertEquals(3400, (baby["weight"] as Number).toInt())
        assertEquals("General Hospital", report["location_name"])
        Screens.idleUntil("the screen to close") { holder.isFinishing }
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
