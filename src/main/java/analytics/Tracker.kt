package analytics

import android.app.Activity

/**
 * standard interface for analytic trackers
 */
interface Tracker {
    /**
     * called to log an event being viewed, e.g. viewed screen via a route, or page view
     * [eventName] the name of the event, e.g. home route name
     * by default it is logged as an event through [logEvent].
     */
    fun logScreen(eventName: String) {
        logEvent(eventName)
    }

    /**
     * log an action, e.g. a button or menu click
     * does nothing by default.
     */
    fun logAction(eventName: String) {
        // do nothing
    }

    /**
     * log an event with some other value associated with it, e.g. changed colour to blue
     * by default the value is logged as the attribute name of [logEventWithAttribute].
     */
    fun logEventWithValue(
        eventName: String,
        value: String?,
    ) {
        // The value becomes the attribute name with no attribute value, e.g. ("colour", "blue")
        // ends up as params {"blue": ""}.
        logEventWithAttribute(eventName, value, null)
    }

    /**
     * log an event with an attribute.
     * by default the attribute is passed to [logEventWithParams], with an empty value when none is given.
     * @param eventName the name of the event being logged.
     * @param attributeName the name of the custom attribute.  This will depend on the tracker
     * @param attributeValue the value of the custom attribute.  This will depend on the tracker
     */
    fun logEventWithAttribute(
        eventName: String,
        attributeName: String?,
        attributeValue: String?,
    ) {
        // A null attributeName leaves the map empty, and the event is still logged without params.
        val params = mutableMapOf<String, String>()
        if (attributeName != null) {
            // A null value is stored as an empty string because params holds non-null strings.
            params[attributeName] = attributeValue ?: ""
        }
        logEventWithParams(eventName, params)
    }

    /**
     * log an event with optional parameters
     * @param eventName the name of the event being logged.
     * @param params key value pairs passed on to the tracker.
     */
    fun logEventWithParams(
        eventName: String,
        params: Map<String, String>,
    )

    /**
     * convert data from an android activity into something this tracker can log
     * does nothing by default.
     */
    fun logActivity(
        activity: Activity,
        screenName: String?,
    ) {
        // do nothing
    }

    /**
     * log an event without any value
     */
    fun logEvent(eventName: String) {
        // By default this chains through logEventWithValue and logEventWithAttribute down to
        // logEventWithParams with an empty map, unless a tracker overrides a step.
        logEventWithValue(eventName, null)
    }

    /**
     * log the end of a timed event started by [logAction]
     * does nothing by default.
     */
    fun logEvent2(eventName: String) {
        // do nothing
    }

    /**
     * check if this tracker is enabled, if not this tracker will be skipped
     */
    val isEnabled: Boolean

    /**
     * called when the tracking period starts e.g. when visible
     * does nothing by default.
     */
    fun onResume() {
        // do nothing
    }

    /**
     * called when the tracking period ends e.g. when not visible
     * does nothing by default.
     */
    fun onPause() {
        // do nothing
    }
}
