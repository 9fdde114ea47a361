/* Stand-in for androidx.health.connect:connect-client (see HealthConnectClient). */
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Pressure
import java.time.Instant
import java.time.ZoneOffset

/**
 * Unlike the library, pressures are not range-checked.
 */
class BloodPressureRecord(
    override val time: Instant,
    val zoneOffset: ZoneOffset?,
    val systolic: Pressure,
    val diastolic: Pressure,
    override val metadata: Metadata = Metadata(),
) : Record
