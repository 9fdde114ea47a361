/* Stand-in for androidx.health.connect:connect-client (see HealthConnectClient). */
package androidx.health.connect.client.time

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

/** A time range, start inclusive and end exclusive; local times are read in the device's zone. */
class TimeRangeFilter private constructor(private val start: Instant, private val end: Instant) {
    fun contains(time: Instant): Boolean = !time.isBefore(start) && time.isBefore(end)

    companion object {
        @JvmStatic
        fun between(startTime: LocalDateTime, endTime: LocalDateTime): TimeRangeFilter =
            TimeRangeFilter(
                startTime.atZone(ZoneId.systemDefault()).toInstant(),
                endTime.atZone(ZoneId.systemDefault()).toInstant()
            )

        @JvmStatic
        fun between(startTime: Instant, endTime: Instant): TimeRangeFilter = TimeRangeFilter(startTime, endTime)
    }
}
