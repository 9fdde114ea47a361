/*
 * Runs ForgotPasswordViewModel directly over the test network's rest service and its in-process
 * server. Each test gets a fresh network holding one signed-up account, feeds the email through
 * onEmailChanged, calls onSubmit, and waits on the main thread with awaitMain for progress or
 * state to change, then checks the error flag, the recorded resets and what the model shows.
 */
package com.britezo.ovia.ui.activity

import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Forgot password: the email is checked, then the reset is asked of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordViewModelTest {

    /**
     * Made in setUp and stopped in tearDown, so each test starts with an empty reset list.
     */
    private lateinit var network: AccountTestNetwork

    @Before
    fun setUp() {
        network = AccountTestNetwork(RuntimeEnvironment.getApplication())
        // This account is the one the good email below finds.
        network.server.state.signUp("ana@example.com", "secret-123", "US", null)
    }

    @After
    fun tearDown() = network.stop()

    @Test
    fun aBadEmailIsFlaggedAndAGoodOneGetsTheResetLink() {
        // Built over restService, so onSubmit reaches network.server.
        val viewModel = ForgotPasswordViewModel(network.restService)

        viewModel.onEmailChanged("ana@")
        assertFalse(viewModel.getShowError()) // no error while typing before a submit
        viewModel.onSubmit()
        assertTrue(viewModel.getShowError())
        // A refused email sends no request.
        assertTrue(network.server.state.passwordResets.isEmpty())

        viewModel.onEmailChanged("ana@example.com")
        assertFalse(viewModel.getShowError()) // cleared as soon as it is valid
        viewModel.onSubmit()
        // awaitMain keeps waiting until progress holds the dialog.
        awaitMain { viewModel.progress.value is DialogState.AboutDialogShown }

        // The cast fails the test if any other dialog is shown.
        val dialog = (viewModel.progress.value as DialogState.AboutDialogShown).dialog as ResetSuccessDialog
        assertEquals("We sent a link to reset your password to ana@example.com", dialog.value)
        // single() also checks that exactly one reset was recorded.
        assertEquals("ana@example.com", network.server.state.passwordResets.single().first)
    }

    @Test
    fun anUnknownEmailShowsTheServersError() {
        // No account has this email, so the server answers with an error.
        val viewModel = ForgotPasswordViewModel(network.restService)
        viewModel.onEmailChanged("nobody@example.com")
        viewModel.onSubmit()
        awaitMain { viewModel.state.value is ScreenState.ErrorState }
        val error = (viewModel.state.value as ScreenState.ErrorState).error
        // The code and the message come from the server's answer as they are.
        assertEquals(404, error.code)
        assertEquals("No account was found for this email", error.message)
    }
}
