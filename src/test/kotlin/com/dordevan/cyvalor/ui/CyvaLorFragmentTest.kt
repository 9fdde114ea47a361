package com.dordevan.cyvalor.ui

import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
 * "CyvaLorFragment"): sending an empty report lists what is missing and sends nothing; a report
 * already on the server is loaded, sent again, and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class CyvaLorFragmentTest {

    @Test
    fun anEmptyReportIsRefusedWithItsMissingFields() {
        val account = Screens.signIn(server, "birth.empty@example.com")
        val holder = Screens.open("CyvaLorFragment")
        Screens.idle()
        assertTrue(shadowOf(holder).clickMenuItem(R.id.menu_action))
        Screens.idleUntil("the missing fields") { Screens.shows(holder.getString(R.string.error_baby_name)) }
        assertTrue(Screens.shows(holder.getString(R.string.error_birth_date)))
        assertTrue(Screens.shows(holder.getString(R.string.error_birth_weight)))
        assertTrue(server.state.entries(account, "252").isEmpty())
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
