package analytics2

import analytics.Tracker
import android.app.Activity
import timber.log.Timber

/**
 * Only writes to Timber; nothing is sent to an analytics service.
 */
class DebugTracker(private val enabled: Boolean) : Tracker {

  companion object {
    public const val MAX_PARAMS: Int = 8;
  }

  /**
   * Logs every event without filtering; the enabled flag affects only isEnabled.
   */
  override fun logEventWithParams(eventName: String, params: MutableMap<String?, Any?>) {
    Timber.t("DebugAnalyticsTracker").o("logEvent(%s), params:", eventName)
    params.forEach { it ->
      Timber.t("DebugAnalyticsTracker").o("${it.key}: ${it.value}")
    }
  }

  override fun logEventWithAttribute(
    eventName: String,
    attributeName: String?,
    attributeValue: String?
  ) {
    Timber.t("DebugAnalyticsTracker").o("logEvent($eventName, $attributeName, $attributeValue)")
  }

  /**
   * logAction and logEvent2 are logged as the start and end of a timed event.
   */
  override fun logEvent2(eventName: String) {
    Timber.t("DebugAnalyticsTracker").o("logTimedEventEnded(%s)", eventName)
  }

  override val isEnabled: Boolean
    get() = enabled

  override fun logActivity(activity: Activity, screenName: String?) {
    Timber.t("DebugAnalyticsTracker").o("logScreen(%s)", screenName)
  }

  override fun logAction(eventName: String) {
    Timber.t("DebugAnalyticsTracker").o("logTimedEventStarted(%s)", eventName)
  }

  override fun onPause() {
    Timber.t("DebugAnalyticsTracker").o("onPause()")
  }

  override fun onResume() {
    Timber.t("DebugAnalyticsTracker").o("onResume()")
  }

}
