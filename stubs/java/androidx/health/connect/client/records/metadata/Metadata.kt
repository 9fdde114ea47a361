/* Stand-in for androidx.health.connect:connect-client (see HealthConnectClient). */
package androidx.health.connect.client.records.metadata

/** Where a record came from; a record the app writes has the app's own package. */
class Metadata(val dataOrigin: DataOrigin = DataOrigin(""))

class DataOrigin(val packageName: String)
