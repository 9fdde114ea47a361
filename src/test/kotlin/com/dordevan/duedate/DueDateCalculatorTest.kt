/*
 * Works DueDateViewModel directly, with no fragment, against an AccountTestNetwork that is rebuilt
 * for each test. The test saves an empty form, picks a last period date through the picker state
 * the view model exposes, checks the derived fields, and then saves again. The result is read back
 * from the server's entries under "202" and from the preferences.
 */
package com.dordevan.duedate

import androidx.lifecycle.SavedStateHandle
import app.util.toUtcEpochMillis
import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.duedate.viewmodel.CalculatorState
import com.dordevan.duedate.viewmodel.DatePickerState
import com.dordevan.duedate.viewmodel.DueDateViewModel
import com.dordevan.duedate.viewmodel.PostSuccessState
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The due date calculator as DueDateFragment drives its view model: saving an empty form flags
 * its fields and sends nothing; picking the last period sets the due date 280 days later, and
 * saving sends it to the stand-in server and keeps it in the preferences.
 */
@RunWith(RobolectricTestRunner::class)
class DueDateCalculatorTest {
    private lateinit var network: AccountTestNetwork
    private lateinit var viewModel: DueDateViewModel

    /**
     * Each test gets a new network and view model for the same email. loadData runs first, so the
     * state is a ContentState before form() reads it.
     */
    @Before
    fun setUp() {
        network = AccountTestNetwork(RuntimeEnvironment.getApplication(), "dana@example.com")
        viewModel = DueDateViewModel(network.preferences, network.restService, SavedStateHandle())
        viewModel.loadData()
    }

    @After
    fun tearDown() {
        network.stop()
    }

    @Test
    fun theLastPeriodGivesTheDueDateWhichIsSaved() {
        // Saving the empty form marks the last period field as an error and sends nothing.
        viewModel.postChanges()
        assertTrue(form().hasErrors)
        assertTrue(form().lastPeriodDate.hasError)
        assertTrue(network.server.state.entries(account(), "202").isEmpty())

        val lastPeriod = LocalDate.now().minusDays(70)
        viewModel.onLmpClicked()
        // onLmpClicked opens the picker as a dialog state. The test calls its onDateSelected
        // directly with the day's start as UTC epoch millis, just as a chosen date would arrive.
        val picker = (viewModel.progress.value as DialogState.AboutDialogShown).dialog as DatePickerState
        picker.data.onDateSelected(lastPeriod.atStartOfDay().toUtcEpochMillis())

        // The due date is the last period plus 280 days, so a period 70 days ago gives a due date
        // 210 days from today.
        assertEquals(lastPeriod.plusDays(280), form().dueDate.value)
        assertEquals(70, form().weeksPregnant.value)
        assertTrue(!form().hasErrors)

        viewModel.postChanges()
        // The post is asynchronous. awaitMain waits until the content state turns to
        // PostSuccessState.
        awaitMain { (viewModel.state.value as? ScreenState.ContentState)?.type == PostSuccessState }
        val dueDate = lastPeriod.plusDays(280).toString()
        // The single entry's value is the due date in ISO yyyy-MM-dd form, the same text kept in
        // the preferences.
        assertEquals(dueDate, network.server.state.entries(account(), "202").single().second)
        assertEquals(dueDate, network.preferences.babyDueDate)
    }

    /**
     * This cast throws if the state is not a ContentState holding a CalculatorState.
     */
    private fun form() = ((viewModel.state.value as ScreenState.ContentState).type as CalculatorState).uiState

    /**
     * Logs in again with the test's email to get the account whose server entries the checks read.
     */
    private fun account() = network.server.state.logIn("dana@example.com", AccountTestNetwork.PASSWORD).first
}
