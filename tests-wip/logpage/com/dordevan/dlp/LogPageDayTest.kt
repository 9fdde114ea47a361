package com.dordevan.dlp

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.britezo.ovia.network.OviaInterceptor
import com.britezo.ovia.network.OviaNetworkCommonModule
import com.britezo.ovia.network.OviaNetworkRetrofitModule
import com.britezo.ovia.network.OviaRestService
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.dlp.data.model.ButtonsItemModel
import com.dordevan.dlp.data.repository.LogPageRepository
import com.dordevan.dlp.data.repository.LogPageRepository2
import com.dordevan.dlp.data.repository.SectionMapper
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.PregnancyApiServer

/**
 * The log page's day, as LogPageViewModel loads and saves it (LogPageRepository over the app's own
 * network stack), against the stand-in server: nothing is asked without a signed-in user; the
 * day's sections come in the server's order; a mood the user picks is saved and is there on the
 * next load.
 */
@RunWith(RobolectricTestRunner::class)
class LogPageDayTest {
    private lateinit var server: PregnancyApiServer
    private lateinit var preferences: AppConfig
    private lateinit var repository: LogPageRepository

    @Before
    fun setUp() {
        server = PregnancyApiServer.start().also { it.trustForThisJvm() }
        System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
        val context = ApplicationProvider.getApplicationContext<Context>()
        preferences = AppConfig(context)
        val provider = PregnancyNetworkInfoProvider(context, preferences)
        val moshi = OviaNetworkCommonModule.provideMoshiBuilder().build()
        val client = OviaNetworkCommonModule.provideOkHttpClient(OviaInterceptor(provider, preferences, moshi), null)
        val retrofit = OviaNetworkRetrofitModule.provideRetrofit(moshi, client, provider)
        val restService = OviaRestService(
            preferences, provider,
            OviaNetworkCommonModule.provideIOviaRestService(retrofit),
            OviaNetworkCommonModule.provideIGearRestService(client),
        )
        repository = LogPageRepository(LogPageRepository2(preferences, retrofit), restService, SectionMapper(preferences))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY)
    }

    @Test
    fun theDayLoadsItsSectionsAndAPickedMoodIsThereOnTheNextLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val today = LocalDate.now()

        try {
            runBlocking { repository.getLogPageModel(today) }
            fail("loaded without a signed-in user")
        } catch (e: OviaRestService.UserNotAuthorizedException) {
        }

        preferences.accessToken = server.state.signUp("lou@example.com", "Bump-2-Baby!", "US", 1).second
        val day = runBlocking { repository.getLogPageModel(today) }
        assertEquals(
            listOf("Mood", "Symptoms", "Weight", "Medications", "Notes"),
            day.sections.map { it.sectionDetails.title.resolveLabel(context) }
        )

        val mood = day.sections.first()
        val calm = (mood.components.first { it is ButtonsItemModel } as ButtonsItemModel).buttons
            .first { it.text.resolveLabel(context) == "Calm" }
        mood.applyMetaData(calm.metadata)
        val saved = runBlocking { repository.saveData(day, today.atTime(9, 30)) }
        assertTrue(saved.updated)
        assertEquals(hashSetOf(mood.sectionId.toString()), saved.sectionsUpdated)

        val again = runBlocking { repository.getLogPageModel(today) }
        assertEquals(
            listOf(calm.metadata.pid to calm.metadata.subPid),
            again.sections.first().currentEntries.map { it.pid to it.subPid }
        )
        assertTrue(again.sections[1].currentEntries.isEmpty())
    }
}
