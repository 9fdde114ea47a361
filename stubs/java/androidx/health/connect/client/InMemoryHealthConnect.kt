/*
 * Stand-in for androidx.health.connect:connect-client (see HealthConnectClient): the provider's
 * store, in memory. Records are kept in insertion order; a read returns those of the requested
 * type whose time falls in the request's range.
 */
package androidx.health.connect.client

import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse

class InMemoryHealthConnect(granted: Set<String> = emptySet()) : HealthConnectClient {
    val grantedPermissions: MutableSet<String> = granted.toMutableSet()
    val records: MutableList<Record> = mutableListOf()

    override val permissionController: PermissionController = object : PermissionController {
        override suspend fun getGrantedPermissions(): Set<String> = grantedPermissions.toSet()
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> =
        ReadRecordsResponse(
            records.filter { request.recordType.isInstance(it) && request.timeRangeFilter.contains(it.time) } as List<T>
        )

    override suspend fun insertRecords(records: List<Record>) {
        this.records.addAll(records)
    }
}
