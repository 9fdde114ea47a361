/*
 * Checks that Analytics hands each event to every added tracker that is enabled, as a name and a
 * params map.
 */
package analytics

import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsTest {

    private class Recording(override val isEnabled: Boolean) : Tracker {
        val events = mutableListOf<Pair<String, Map<String, String>>>()
        override fun logEventWithParams(eventName: String, params: Map<String, String>) {
            events += eventName to params
        }
    }

    @Test
    fun broadcastsToEnabledTrackersThroughTheDefaultChain() {
        val on = Recording(true)
        val off = Recording(false)
        Analytics.addTrackers(on, off)

        Analytics.logEvent("Opened")
        // A null attribute value goes out as an empty string.
        Analytics.logEventWithAttribute("Colour", "name", null)
        // Called on a tracker directly, a bare value becomes a key with an empty value.
        on.logEventWithValue("Theme", "blue")

        assertEquals(
            listOf(
                "Opened" to emptyMap(),
                "Colour" to mapOf("name" to ""),
                "Theme" to mapOf("blue" to ""),
            ),
            on.events,
        )
        assertEquals(emptyList<Any>(), off.events)
    }
}
