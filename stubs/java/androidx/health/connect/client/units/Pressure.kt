/* Stand-in for androidx.health.connect:connect-client (see HealthConnectClient). */
package androidx.health.connect.client.units

/**
 * No equals or ordering, unlike the library.
 */
class Pressure private constructor(val inMillimetersOfMercury: Double) {
    companion object {
        @JvmStatic
        fun millimetersOfMercury(value: Double): Pressure = Pressure(value)
    }
}
