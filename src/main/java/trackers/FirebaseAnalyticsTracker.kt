/*
 * Forwards analytics events to Firebase Analytics, copying each string parameter into a Bundle; it
 * always reports itself enabled and drops events whose name is empty.
 */
package trackers

import android.content.Context
import android.os.Bundle
import analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends events to Firebase Analytics, each with its parameters.
 */
class FirebaseAnalyticsTracker(context: Context) : Tracker {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override val isEnabled: Boolean
        get() = true

    override fun logEventWithParams(eventName: String, params: Map<String, String>) {
        if (eventName.isEmpty()) return
        // An empty params map still sends the event, with an empty Bundle.
        firebaseAnalytics.logEvent(eventName, Bundle().apply { params.forEach { (k, v) -> putString(k, v) } })
    }
}
