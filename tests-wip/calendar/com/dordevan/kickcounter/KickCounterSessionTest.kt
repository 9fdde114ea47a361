package com.dordevan.kickcounter

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.britezo.ovia.network.OviaInterceptor
import com.britezo.ovia.network.OviaNetworkCommonModule
import com.britezo.ovia.network.OviaNetworkRetrofitModule
import com.britezo.ovia.network.OviaRestService
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.kickcounter.data.repository.KickCounterApiClient
import com.dordevan.kickcounter.data.repository.KickCounterRepository
import com.dordevan.kickcounter.viewmodel.KickCounterViewModel
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer

/**
 * The kick counter's session, as KickCounterFragment drives its view model: start, count kicks,
 * finish; the session is saved to the stand-in server and listed under today; removing it takes it
 * off the server and the list.
 */
@RunWith(RobolectricTestRunner::class)
class KickCounterSessionTest {
    private lateinit var server: PregnancyApiServer
    private lateinit var viewModel: KickCounterViewModel

    @Before
    fun setUp() {
        server = PregnancyApiServer.start().also { it.trustForThisJvm() }
        System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val preferences = AppConfig(context)
        preferences.accessToken = server.state.signUp("kim@example.com", "Bump-2-Baby!", "US", 1).second
        val provider = PregnancyNetworkInfoProvider(context, preferences)
        val moshi = OviaNetworkCommonModule.provideMoshiBuilder().build()
        val client = OviaNetworkCommonModule.provideOkHttpClient(OviaInterceptor(provider, preferences, moshi), null)
        val retrofit = OviaNetworkRetrofitModule.provideRetrofit(moshi, client, provider)
        val restService = OviaRestService(
            preferences, provider,
            OviaNetworkCommonModule.provideIOviaRestService(retrofit),
            OviaNetworkCommonModule.provideIGearRestService(client),
        )
        viewModel = KickCounterViewModel(KickCounterRepository(KickCounterApiClient(preferences, retrofit), restService), preferences)
        awaitMain { !viewModel.isLoading }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY)
    }

    @Test
    fun aFinishedSessionIsSavedListedUnderTodayAndRemovedAgain() {
        assertTrue(viewModel.validEntries.value.isEmpty())

        viewModel.buttonAction.value()          // start
        assertTrue(viewModel.isTimerRunning)
        repeat(3) { viewModel.buttonAction.value() }  // three kicks
        assertEquals(3, viewModel.kickCount.value)

        viewModel.finishSession()
        assertFalse(viewModel.isTimerRunning)
        awaitMain { viewModel.validEntries.value.isNotEmpty() }
        val session = viewModel.validEntries.value.single()
        assertEquals(3, session.subtype)
        assertEquals(1, server.state.entries(account(), "551").size)

        viewModel.deleteEntry(session)
        awaitMain { viewModel.validEntries.value.isEmpty() && !viewModel.isLoading }
        assertTrue(server.state.entries(account(), "551").isEmpty())
    }

    private fun account() = server.state.logIn("kim@example.com", "Bump-2-Baby!").first

    /** Runs the main looper (where the view model's coroutines resume) until [done] holds. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
