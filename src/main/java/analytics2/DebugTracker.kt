/*
 * Implements each Tracker callback here by only writing a Timber debug line under the
 * DebugAnalyticsTracker tag, sending nothing elsewhere.
 */
package analytics2

import analytics.Tracker
import android.app.Activity
import timber.log.Timber

class DebugTracker(private val enabled: Boolean) : Tracker {

  companion object {
    public const val MAX_PARAMS: Int = 8;
  }

  override fun logEventWithParams(eventName: String, params: Map<String, String>) {
    Timber.tag("DebugAnalyticsTracker").d("logEvent(%s), params:", eventName)
    // Each parameter gets its own key: value line after the event name line.
    params.forEach { it ->
      Timber.tag("DebugAnalyticsTracker").d("${it.key}: ${it.value}")
    }
  }

  override fun logEventWithAttribute(
    eventName: String,
    attributeName: String?,
    attributeValue: String?
  ) {
    Timber.tag("DebugAnalyticsTracker").d("logEvent($eventName, $attributeName, $attributeValue)")
  }

  /**
   * Logged as the end of a timed event, pairing with logAction, which is logged as its start.
   */
  override fun logEvent2(eventName: String) {
    Timber.tag("DebugAnalyticsTracker").d("logTimedEventEnded(%s)", eventName)
  }

  /**
   * Reports the constructor flag; none of the methods here check it, so callers decide whether to
   * use this tracker.
   */
  override val isEnabled: Boolean
    get() = enabled

  override fun logActivity(activity: Activity, screenName: String?) {
    Timber.tag("DebugAnalyticsTracker").d("logScreen(%s)", screenName)
  }

  override fun logAction(eventName: String) {
    Timber.tag("DebugAnalyticsTracker").d("logTimedEventStarted(%s)", eventName)
  }

  override fun onPause() {
    Timber.tag("DebugAnalyticsTracker").d("onPause()")
  }

  override fun onResume() {
    Timber.tag("DebugAnalyticsTracker").d("onResume()")
  }

}
