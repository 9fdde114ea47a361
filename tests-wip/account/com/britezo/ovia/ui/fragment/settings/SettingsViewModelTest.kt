package com.britezo.ovia.ui.fragment.settings

import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.viewmodel.DialogState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Settings: resetting the account on the stand-in server, and logging out. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {

    private lateinit var network: AccountTestNetwork

    @Before
    fun setUp() {
        network = AccountTestNetwork(RuntimeEnvironment.getApplication())
        val (_, token) = network.server.state.signUp("kim@example.com", "secret-123", "US", null)
        network.preferences.accessToken = token
        network.preferences.userEmail = "kim@example.com"
    }

    @After
    fun tearDown() = network.stop()

    private fun viewModel() = SettingsViewModel(
        OviaRepository(network.restService), network.preferences, emptyList(),
        showResetAccount = true, showDoNotSell = false, showPrivacy = false, resetTimeline = true,
    )

    @Test
    fun resetAccountIsSentAndReported() {
        val viewModel = viewModel()
        viewModel.showResetAccountConfirmation()
        assertTrue((viewModel.progress.value as DialogState.AboutDialogShown).dialog is SettingsEvent.ResetAccount)
        assertFalse(network.preferences.isAccountReset)

        viewModel.onResetAccountOkClicked()
        awaitMain { (viewModel.progress.value as? DialogState.AboutDialogShown)?.dialog is SettingsEvent.ResetAccountSuccess }

        assertEquals(SettingsEvent.ResetAccountSuccess(true), (viewModel.progress.value as DialogState.AboutDialogShown).dialog)
        assertTrue(network.preferences.isAccountReset)
        val account = network.server.state.accountFor(network.preferences.accessToken)!!
        assertEquals(listOf(1), network.server.state.entries(account, "161").map { (it.second as Number).toInt() })
    }

    @Test
    fun aFailedResetIsReportedAsSuch() {
        network.preferences.accessToken = "expired"
        val viewModel = viewModel()
        viewModel.onResetAccountOkClicked()
        awaitMain { (viewModel.progress.value as? DialogState.AboutDialogShown)?.dialog is SettingsEvent.ResetAccountSuccess }
        assertEquals(SettingsEvent.ResetAccountSuccess(false), (viewModel.progress.value as DialogState.AboutDialogShown).dialog)
        assertFalse(network.preferences.isAccountReset)
    }

    @Test
    fun logOutAsksForConfirmation() {
        val viewModel = viewModel()
        viewModel.logOut()
        assertEquals(DialogState.AboutDialogShown(SettingsEvent.LogOut), viewModel.progress.value)
        viewModel.showDataExport()
        assertEquals(SettingsEvent.DataExport("kim@example.com"), (viewModel.progress.value as DialogState.AboutDialogShown).dialog)
    }
}
