/*
 * Calls HealthConnectIntegration.syncDevices directly, with no screen involved, against an
 * in-memory provider holding two blood pressure records. The sync runs twice under runBlocking,
 * once before and once after the consent flag is set in preferences, and after each run the test
 * reads the server's entries under "583". The server is shared by the class, and the provider is
 * removed after the test.
 */
package com.dordevan.healthintegrations

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.InMemoryHealthConnect
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Pressure
import app.main.BaseApplication
import com.dordevan.healthintegrations.healthconnect.HealthConnectIntegration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.PregnancyApiServer
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Health data: blood pressure another app wrote to Health Connect goes to the server once the
 * user consented; the app's own records are not sent back, and without consent nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class HealthConnectSyncTest {

    @After
    fun removeProvider() = HealthConnectClient.installProvider(null)

    @Test
    fun bloodPressureFromOtherAppsIsSentOnlyWithConsent() {
        val app = BaseApplication.getInstance()
        val prefs = app.preferences
        // Signs up a fresh account and puts its token in the app's preferences, which syncDevices
        // receives along with app.restService.
        val (account, token) = server.state.signUp("bp.member@example.com", "Bump-2-Baby!", "US", 1)
        prefs.accessToken = token
        // The provider grants read permission for blood pressure only.
        val provider = InMemoryHealthConnect(setOf(HealthPermission.getReadPermission(BloodPressureRecord::class)))
        // The time is set a day back and truncated to whole seconds, so comparing it with
        // epochSecond later loses nothing.
        val taken = Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS)
        // This record comes from another app's origin and is the only one expected on the server;
        // its systolic 121.6 is checked as 121 because the assertion truncates each sent number
        // with toInt().
        provider.records += BloodPressureRecord(taken, null, Pressure.millimetersOfMercury(121.6), Pressure.millimetersOfMercury(79.0),
            Metadata(DataOrigin("com.example.cuff")))
        // This record is stamped a minute later under the app's own package name; if the sync sent
        // it, the count below would be 2.
        provider.records += BloodPressureRecord(taken.plusSeconds(60), null, Pressure.millimetersOfMercury(150.0), Pressure.millimetersOfMercury(95.0),
            Metadata(DataOrigin(app.packageName)))
        HealthConnectClient.installProvider(provider)

        // No consent yet: nothing leaves the device.
        runBlocking { HealthConnectIntegration().syncDevices(app, app.restService, prefs) }
        assertTrue(server.state.entries(account, "583").isEmpty())

        // Only the consent flag changes between the two runs.
        prefs.markGoogleHealthConnectConsented()
        runBlocking { HealthConnectIntegration().syncDevices(app, app.restService, prefs) }
        val sent = server.state.entries(account, "583")
        assertEquals(1, sent.size)
        // The sent value is read as a map and each number is converted with toInt(), so 121.6 and
        // 79.0 compare as 121 and 79 whatever numeric type the server stored.
        assertEquals(mapOf("systolic" to 121, "diastolic" to 79), (sent[0].second as Map<*, *>).mapValues { (it.value as Number).toInt() })
        // The saved sync timestamp must be later than the record's time.
        assertTrue(prefs.lastHealthConnectSyncTimestamp > taken.epochSecond)
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stopForApp()
        }
    }
}
