/*
 * Drives PregnancyReportLossViewModel directly, with no UI, through an AccountTestNetwork that
 * signs in an account and serves its rest calls. A confirm with no date must neither run the
 * callback nor write under "92". After a date is selected, a confirm writes it, the state turns
 * into a LossDateSaved content state, and the callback runs once.
 */
package com.dordevan.reportloss

import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.reportloss.viewmodel.PregnancyReportLossViewModel
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Reporting a loss: the date is required, then it is saved on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PregnancyReportLossTest {

    private val network = AccountTestNetwork(RuntimeEnvironment.getApplication(), "lou@example.com")

    @After
    fun tearDown() = network.stop()

    @Test
    fun theDateOfLossIsRequiredThenSaved() {
        val viewModel = PregnancyReportLossViewModel(network.restService)
        // accountFor maps the stored token to the server's account. The !! fails if no account
        // matches.
        val account = network.server.state.accountFor(network.preferences.accessToken)!!
        var notificationsCancelled = 0

        viewModel.onConfirmClicked { notificationsCancelled++ }
        assertEquals(0, notificationsCancelled)
        assertTrue(network.server.state.entries(account, "92").isEmpty())

        val day = LocalDate.of(2026, 3, 9)
        // The picker hands over epoch millis. Noon UTC of the chosen day is passed, and the saved
        // entry must be that day's ISO string.
        viewModel.onDateSelected(day.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli())
        viewModel.onConfirmClicked { notificationsCancelled++ }
        awaitMain { network.server.state.entries(account, "92").isNotEmpty() }
        // The state type is matched by its simple class name.
        awaitMain { (viewModel.state.value as? ScreenState.ContentState)?.type?.javaClass?.simpleName == "LossDateSaved" }

        assertEquals(1, notificationsCancelled)
        assertEquals(listOf("2026-03-09"), network.server.state.entries(account, "92").map { it.second })
        // Nothing may be written under "258" by this flow.
        assertFalse(network.server.state.entries(account, "258").isNotEmpty())
    }
}
