package tracking

import analytics.Tracker

/**
 * The older loss report's tracking: a reported loss is one event.
 */
object TrackingHelper {

    fun track(tracker: Tracker) {
        tracker.logEvent("report_miscarriage")
    }
}
