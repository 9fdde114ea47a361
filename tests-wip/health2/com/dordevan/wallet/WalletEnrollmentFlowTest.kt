package com.dordevan.wallet

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.main.BaseApplication
import com.britezo.ovia.network.OviaNetworkCommonModule
import com.britezo.ovia.network.OviaNetworkRetrofitModule
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import com.dordevan.wallet.model.BenefitCoverageFormState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer

/**
 * Wallet enrollment against the stub server, wired as WalletEnrollmentFragment wires it: the form
 * comes from the server, a submission without a fund or the terms is refused, and a complete one
 * enrolls the member on the server.
 */
@RunWith(RobolectricTestRunner::class)
class WalletEnrollmentFlowTest {

    @Test
    fun submitRefusesAnIncompleteFormThenEnrollsTheChosenFund() {
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("wallet.member@example.com", "Bump-2-Baby!", "US", 1)
        server.state.save(account, "1116", mapOf("MA" to "Massachusetts", "RI" to "Rhode Island"))
        app.preferences.accessToken = token
        val retrofit = OviaNetworkRetrofitModule.provideRetrofit(
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
            app.httpClient ?: OkHttpClient(), app.restService.networkInfoProvider
        )
        val viewModel = WalletEnrollmentViewModel(
            WalletRepository(app.restService, AuthorizedWalletApi(app.preferences, retrofit)), SavedStateHandle()
        )
        val form = awaitForm(viewModel)
        assertEquals(listOf("hsa", "fsa", "dcfsa"), form.funds.map { it.id })
        assertFalse(form.isActive)

        viewModel.submit()
        assertTrue(R.string.error_select_fund in form.items && R.string.error_select_all in form.items)
        assertEquals(DialogState.IdleProgress, viewModel.progress.value)

        form.funds.first { it.id == "fsa" }.isExpanded = true
        form.address.streetAddress.value = "1 Harbor St"
        form.address.city.value = "Boston"
        form.address.state.value = "MA"
        form.address.postalCode.value = "02110"
        form.termsAndConditions.let { listOf(it.oviaTerms, it.healthDataTerms, it.eligibilityTerms) }.forEach { it.value = true }
        viewModel.submit()
        idleUntil { viewModel.progress.value is DialogState.AboutDialogShown }
        assertEquals(WalletEnrollmentResult.EnrollmentSuccess, (viewModel.progress.value as DialogState.AboutDialogShown).dialog)

        viewModel.initialize()
        idleUntil { (viewModel.state.value as? ScreenState.ContentState)?.type.let { it is WalletEnrollmentEntity.BenefitCoverageEntity && it.formState.isActive } }
        val enrolled = awaitForm(viewModel).funds.filter { it.isEnabled }.map { it.id }
        assertEquals(listOf("fsa"), enrolled)
    }

    private fun awaitForm(viewModel: WalletEnrollmentViewModel): BenefitCoverageFormState {
        idleUntil { (viewModel.state.value as? ScreenState.ContentState)?.type is WalletEnrollmentEntity.BenefitCoverageEntity }
        return ((viewModel.state.value as ScreenState.ContentState).type as WalletEnrollmentEntity.BenefitCoverageEntity).formState
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.start()
            server.trustForThisJvm()
            System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
            System.setProperty(OviaNetworkCommonModule.EVENTS_URL_PROPERTY, server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY)
            System.clearProperty(OviaNetworkCommonModule.EVENTS_URL_PROPERTY)
        }
    }
}
