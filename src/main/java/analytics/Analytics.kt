package analytics

import android.app.Activity

/**
 * singleton to store an array of trackers.
 * By distributing method calls to this tracker, all trackers added via [addTracker] will receive
 * the broadcast. If a tracker is not enabled, it will be skipped.
 *
 * see [Tracker]
 */
object Analytics {

    /**
     * Only written inside addTracker under its own lock. Broadcasts never read it; they use
     * trackerArray.
     */
    private val trackerList = mutableListOf<Tracker>()

    /**
     * A volatile snapshot rebuilt on every add, so broadcasts loop without locking and always see
     * a whole array. A tracker added during a broadcast misses that call.
     */
    @Volatile
    private var trackerArray: Array<Tracker> = emptyArray()

    /**
     * broadcast any method call to all registered trackers
     * if any tracker is not enabled it will be skipped.
     */
    private val broadcaster: Tracker = object : Tracker {
        // Every method is overridden so each tracker receives the call at the level it was made
        // and applies its own defaults, e.g. logEvent reaches each tracker's logEvent rather than
        // its logEventWithParams.
        override fun logEventWithAttribute(
            eventName: String,
            attributeName: String?,
            attributeValue: String?,
        ) {
            // isEnabled is read on every call, so a tracker can be switched off without removing
            // it. A tracker that throws ends the loop, and later trackers miss that call.
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.logEventWithAttribute(eventName, attributeName, attributeValue)
            }
        }

        override fun logActivity(
            activity: Activity,
            screenName: String?,
        ) {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.logActivity(activity, screenName)
            }
        }

        override fun logAction(eventName: String) {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.logAction(eventName)
            }
        }

        override fun logEvent(eventName: String) {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.logEvent(eventName)
            }
        }

        override fun logEventWithValue(
            eventName: String,
            value: String?,
        ) {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.logEventWithValue(eventName, value)
            }
        }

        override fun logEventWithParams(
            eventName: String,
            params: Map<String, String>,
        ) {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.logEventWithParams(eventName, params)
            }
        }

        override fun logScreen(eventName: String) {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.logScreen(eventName)
            }
        }

        // Always true; the per-tracker checks happen inside each loop.
        override val isEnabled: Boolean
            get() = true

        override fun onPause() {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.onPause()
            }
        }

        override fun onResume() {
            for (tracker in trackers) {
                if (tracker.isEnabled) tracker.onResume()
            }
        }
    }

    /**
     * returns the registered trackers.
     * this is a snapshot array, replaced whenever a tracker is added
     */
    @JvmStatic
    val trackers: Array<Tracker>
        get() = trackerArray

    /**
     * add a new tracker instance to the internal array
     * IllegalArgumentException - when Analytics tries to register itself
     */
    @JvmStatic
    fun addTracker(tracker: Tracker) {
        // Only the broadcaster itself is refused. The same tracker added twice is kept twice and
        // receives every call twice.
        require(tracker !== broadcaster) { "Cannot add Analytics into itself" }
        synchronized(trackerList) {
            trackerList.add(tracker)
            // Copied while holding the lock so the published array never reflects a half-finished
            // change.
            trackerArray = trackerList.toTypedArray()
        }
    }

    /**
     * register multiple trackers at once
     */
    @JvmStatic
    fun addTrackers(vararg trackers: Tracker) {
        // Each tracker takes the lock separately, so another thread's add can land between them.
        trackers.forEach(Analytics::addTracker)
    }

    /**
     * log the screen name. each tracker will translate this as required.
     * [eventName] the screen name being viewed
     */
    @JvmStatic
    fun logScreen(eventName: String) = broadcaster.logScreen(eventName)

    /**
     * log an event with attribute
     *
     * @param eventName the name of the event being logged. 
     * @param attributeName the name of the custom attribute.  This will depend on the tracker
     * @param attributeValue the value of the custom attribute.  This will depend on the tracker
     */
    @JvmStatic
    fun logEventWithAttribute(
        eventName: String,
        attributeName: String?,
        attributeValue: String?,
    ) = broadcaster.logEventWithAttribute(eventName, attributeName, attributeValue)

    /**
     * log an event with optional parameters
     * @param eventName the name of the event being logged.
     * @param params key value pairs passed on to each of the trackers.
     */
    @JvmStatic
    fun logEventWithParams(
        eventName: String,
        params: Map<String, String>,
    ) = broadcaster.logEventWithParams(eventName, params)

    /**
     * log the entire activity being viewed
     * @param activity the activity being viewed
     * @param screenName the screen name to use if there is one.
     */
    @JvmStatic
    fun logActivity(
        activity: Activity,
        screenName: String?,
    ) = broadcaster.logActivity(activity, screenName)

    /**
     * log an event of action when there is no value e.g. a button press
     * @param eventName the event or action to log, e.g. "stop", "hide"
     */
    @JvmStatic
    fun logEvent(eventName: String) = broadcaster.logEvent(eventName)

    /** An event with one attribute, as the screens write it: logEvent(name, attribute, value). */
    @JvmStatic
    fun logEvent(eventName: String, attributeName: String?, attributeValue: String?) = logEventWithAttribute(eventName, attributeName, attributeValue)

    /**
     * action is a more generic word to be used when not involving a user interface e.g "network_connection_failed"
     * @param eventName the event or action to log, e.g. "stop", "hide"
     */
    @JvmStatic
    fun logAction(eventName: String) = broadcaster.logAction(eventName)

    /**
     * pause tracking. Call this when your app is no longer visible. e.g. onPause on android
     */
    @JvmStatic
    fun pauseTracking() = broadcaster.onPause()

    /**
     * called when your app becomes visible.  e.g. onResume on android
     */
    @JvmStatic
    fun resumeTracking() = broadcaster.onResume()
}
