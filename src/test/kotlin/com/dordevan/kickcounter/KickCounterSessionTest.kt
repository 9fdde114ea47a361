/*
 * Exercises the kick counter's view model directly, with no screen. setUp wires the view model to
 * a repository built over the test network's API client and REST service, then waits for its first
 * load. The test drives the single button action and finishes the session. It then checks both the
 * view model's valid entries and what the server state holds for the account, deletes the entry,
 * and checks both again. tearDown stops the network after each test.
 */
package com.dordevan.kickcounter

import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.dordevan.kickcounter.data.repository.KickCounterApiClient
import com.dordevan.kickcounter.data.repository.KickCounterRepository
import com.dordevan.kickcounter.viewmodel.KickCounterViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The kick counter's session, as KickCounterFragment drives its view model: start, count kicks,
 * finish; the session is saved to the stand-in server and listed under today; removing it takes it
 * off the server and the list.
 */
@RunWith(RobolectricTestRunner::class)
class KickCounterSessionTest {
    private lateinit var network: AccountTestNetwork
    private lateinit var viewModel: KickCounterViewModel

    @Before
    fun setUp() {
        // The network is signed in as this email, and account() later logs in with the same email
        // to find that account on the server.
        network = AccountTestNetwork(RuntimeEnvironment.getApplication(), "kim@example.com")
        val preferences = network.preferences
        val retrofit = network.retrofit
        val restService = network.restService
        viewModel = KickCounterViewModel(KickCounterRepository(KickCounterApiClient(preferences, retrofit), restService), preferences)
        // Waits for the first entries load, so that the empty-list check below is not passing only
        // because loading has not finished yet.
        awaitMain { !viewModel.isLoading }
    }

    @After
    fun tearDown() {
        network.stop()
    }

    @Test
    fun aFinishedSessionIsSavedListedUnderTodayAndRemovedAgain() {
        assertTrue(viewModel.validEntries.value.isEmpty())

        // The same button action both starts and counts: the first call starts the timer, and the
        // next three calls bring the count to 3.
        viewModel.buttonAction.value()          // start
        assertTrue(viewModel.isTimerRunning)
        repeat(3) { viewModel.buttonAction.value() }  // three kicks
        assertEquals(3, viewModel.kickCount.value)

        viewModel.finishSession()
        assertFalse(viewModel.isTimerRunning)
        awaitMain { viewModel.validEntries.value.isNotEmpty() }
        val session = viewModel.validEntries.value.single()
        // The saved entry's subtype carries the kick count, so three kicks give 3.
        assertEquals(3, session.subtype)
        assertEquals(1, network.server.state.entries(account(), "551").size)

        viewModel.deleteEntry(session)
        // Also waiting for isLoading to clear makes sure the reload after the deletion has
        // finished before the server is checked.
        awaitMain { viewModel.validEntries.value.isEmpty() && !viewModel.isLoading }
        assertTrue(network.server.state.entries(account(), "551").isEmpty())
    }

    /**
     * Logs in again on the server state to get the account key, the first item of the returned
     * pair, which entries() is queried by.
     */
    private fun account() = network.server.state.logIn("kim@example.com", AccountTestNetwork.PASSWORD).first
}
