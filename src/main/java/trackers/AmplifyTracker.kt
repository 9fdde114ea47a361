package trackers

import analytics.Tracker
import com.amplifyframework.core.Amplify

/**
 * Sends events to Amplify (Pinpoint) analytics when Amplify was set up at start.
 */
class AmplifyTracker(private val enabled: Boolean) : Tracker {

    override val isEnabled: Boolean
        get() = enabled

    override fun logEventWithParams(eventName: String, params: Map<String, String>) {
        if (eventName.isEmpty()) return
        Amplify.Analytics.recordEvent(eventName, params)
    }
}
