/*
 * Stand-in for androidx.health.connect:connect-client (Google Maven only, not on Maven Central).
 * Only the members the app calls. There is no Health Connect provider on this host: getSdkStatus
 * says SDK_UNAVAILABLE unless a host installs the in-memory provider (installProvider), which
 * keeps records and granted permissions in memory as the real provider keeps them on a device.
 */
package androidx.health.connect.client

import android.content.Context
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse

interface HealthConnectClient {
    val permissionController: PermissionController

    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T>

    suspend fun insertRecords(records: List<Record>)

    companion object {
        const val SDK_UNAVAILABLE = 1
        const val SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED = 2
        const val SDK_AVAILABLE = 3
        const val ACTION_HEALTH_CONNECT_SETTINGS = "androidx.health.ACTION_HEALTH_CONNECT_SETTINGS"

        @Volatile
        private var provider: InMemoryHealthConnect? = null

        /** Puts an in-memory provider on this host (null takes it away). */
        @JvmStatic
        fun installProvider(client: InMemoryHealthConnect?) {
            provider = client
        }

        @JvmStatic
        fun getSdkStatus(context: Context): Int = if (provider != null) SDK_AVAILABLE else SDK_UNAVAILABLE

        @JvmStatic
        fun getOrCreate(context: Context): HealthConnectClient =
            provider ?: throw IllegalStateException("Health Connect is not available on this device")
    }
}
