/*
 * Tests EmailIdentityVerificationViewModel on its own, built from an AccountTestNetwork's rest
 * service and preferences and a SavedStateHandle that holds its arguments. setUp signs up an
 * account, stores its token and email and sets verification as required; tearDown stops the
 * network after each test. The first test follows a code from the request to verification on the
 * server. The second checks the form built from the given arguments.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.lifecycle.SavedStateHandle
import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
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

/** Email identity verification: the code is asked for, then checked, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EmailIdentityVerificationViewModelTest {

    private lateinit var network: AccountTestNetwork

    @Before
    fun setUp() {
        network = AccountTestNetwork(RuntimeEnvironment.getApplication())
        val (_, token) = network.server.state.signUp("lee@example.com", "secret-123", "US", null)
        network.preferences.accessToken = token
        network.preferences.userEmail = "lee@example.com"
        network.preferences.setEmailVerificationRequired(true)
    }

    @After
    fun tearDown() = network.stop()

    @Test
    fun theCodeIsRequestedThenAVerifiedCodeEndsTheRequirement() {
        val viewModel = EmailIdentityVerificationViewModel(
            network.restService, network.preferences, SavedStateHandle(mapOf("source" to 2, "mode" to 1)),
        )
        // Read right after construction: the state must already be the form, showing the signed-in
        // email as not editable.
        val form = (viewModel.state.value as ScreenState.ContentState).type as EmailVerificationState.ShowForm
        assertEquals("lee@example.com", form.uiModel.email)
        assertFalse(form.uiModel.editable)
        val account = network.server.state.accountFor(network.preferences.accessToken)!!
        // awaitMain waits until the server holds an entry under "1193", which the view model's
        // start triggers without any call from the test.
        awaitMain { network.server.state.entries(account, "1193").isNotEmpty() }

        // Takes the latest mail for this address, so the code matches the request just made.
        val code = network.server.state.verificationMails.last { it.first == "lee@example.com" }.second
        viewModel.form.emailInput = code
        viewModel.verifyCode()
        awaitMain { (viewModel.state.value as? ScreenState.ContentState)?.type == EmailVerificationState.VerificationSuccessful }

        // The server must have received exactly one code under "1194", the one mailed; the
        // requirement is then cleared in preferences.
        assertEquals(listOf(code), network.server.state.entries(account, "1194").map { it.second })
        assertFalse(network.preferences.isEmailVerificationRequired)
    }

    @Test
    fun theIdentityFormKeepsTheGivenEmailAndLetsItBeEdited() {
        // Arguments here give an email and turn off the code request, so no server call is
        // awaited.
        val viewModel = EmailIdentityVerificationViewModel(
            network.restService, network.preferences,
            SavedStateHandle(mapOf("source" to 3, "mode" to 2, "email" to "other@example.com", "request_verification_code" to false)),
        )
        assertTrue(viewModel.form is EmailVerificationIdentityForm)
        assertEquals("other@example.com", viewModel.form.email)
        assertTrue(viewModel.form.editable)
        assertTrue(viewModel.form.backVisible)
    }
}
