/*
 * Drives ContractionTimerViewModel through a repository built from AccountTestNetwork's
 * preferences, Retrofit and REST service, so saves and deletes reach the server that network runs.
 * setUp waits for the first load to finish. The test then starts a contraction, sets its
 * intensity, stops and saves, and checks both contractionState.today and the server's entries
 * under "505"; it then deletes the contraction and checks both again.
 */
package com.dordevan.contractiontimer

import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.britezo.pregnancy.model.contractiontimer.Intensity
import com.dordevan.contractiontimer.data.repository.ContractionHistoryDataSource
import com.dordevan.contractiontimer.data.repository.ContractionTimerRepository
import com.dordevan.contractiontimer.viewmodel.ContractionTimerViewModel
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
 * The contraction timer, as ContractionTimerFragment drives its view model: start, pick an
 * intensity, save; the contraction is saved to the stand-in server and listed under today with its
 * intensity; deleting it takes it off the server and the list.
 */
@RunWith(RobolectricTestRunner::class)
class ContractionTimerTest {
    /**
     * Built again for each test with one fixed email; account() logs in with that same email to
     * find the account's entries.
     */
    private lateinit var network: AccountTestNetwork
    private lateinit var viewModel: ContractionTimerViewModel

    @Before
    fun setUp() {
        network = AccountTestNetwork(RuntimeEnvironment.getApplication(), "cora@example.com")
        val preferences = network.preferences
        val retrofit = network.retrofit
        val restService = network.restService
        viewModel = ContractionTimerViewModel(
            ContractionTimerRepository(ContractionHistoryDataSource(preferences, retrofit), restService),
            preferences
        )
        // Waiting here means every test starts after the first load, with today already filled
        // from the server.
        awaitMain { !viewModel.contractionState.isLoading }
    }

    @After
    fun tearDown() {
        network.stop()
    }

    @Test
    fun aSavedContractionIsListedUnderTodayWithItsIntensityAndDeletedAgain() {
        // The state is read once; the later asserts use this same object, so they rely on the view
        // model updating it in place.
        val state = viewModel.contractionState
        assertTrue(state.today.isEmpty())

        viewModel.startContraction()
        assertTrue(state.currentContraction.isActive)
        viewModel.setIntensity(Intensity.HIGH)

        viewModel.stopAndSave()
        // Both conditions are needed: the row must be listed and no reload may still be running
        // when the asserts read the state.
        awaitMain { state.today.isNotEmpty() && !state.isLoading }
        assertFalse(state.currentContraction.isActive)
        assertEquals(Intensity.HIGH, state.today.single().intensity)
        // Exactly one entry, so the stop-and-save wrote the contraction once.
        assertEquals(1, network.server.state.entries(account(), "505").size)

        viewModel.deleteContraction(state.today.single())
        awaitMain { state.today.isEmpty() && !state.isLoading }
        assertTrue(network.server.state.entries(account(), "505").isEmpty())
    }

    /**
     * logIn with the same email and AccountTestNetwork.PASSWORD; the first element of its result
     * is the account that entries() takes.
     */
    private fun account() = network.server.state.logIn("cora@example.com", AccountTestNetwork.PASSWORD).first
}
