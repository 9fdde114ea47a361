/*
 * Tests UpdatableBuilder.Builder given a fixed LocalDateTime. Each addBasicTimestampProperty call
 * goes under "data" as id → {timestamp → value}, all stamped from that one time, while
 * addTopLevelProperty writes beside "data" at the root.
 */
package com.britezo.ovia.domain.network.update

import com.squareup.moshi.Moshi
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

/** The body every update sends: properties under "data", top-level ones at the root. */
class UpdatableBuilderTest {
    /**
     * The body is read back as a Map so structure is compared rather than layout. Numbers come
     * back as Double, which is why 2 is expected as 2.0.
     */
    private val map = Moshi.Builder().build().adapter(Map::class.java)

    @Test
    fun propertiesGoUnderDataWithOneTimestampAndTopLevelOnesStayAtTheRoot() {
        // The Int id 171 and the String id "1102" both become string keys. The default timestamp
        // has date and time to the second, while useFullDateFormat = false keeps only the date.
        val json = UpdatableBuilder.Builder(LocalDateTime.of(2024, 3, 5, 9, 7, 1))
            .addBasicTimestampProperty(171, 2)
            .addBasicTimestampProperty("1102", "Ann", useFullDateFormat = false)
            .addTopLevelProperty("client_id", "app")
            .build()
            .toJson()
        assertEquals(
            mapOf(
                "data" to mapOf("171" to mapOf("2024-03-05 09:07:01" to 2.0), "1102" to mapOf("2024-03-05" to "Ann")),
                "client_id" to "app"
            ),
            map.fromJson(json)
        )
    }
}
