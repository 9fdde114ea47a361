/*
 * Filters analytics events against an allow list and forwards them to AppsFlyer once tracking is
 * allowed. Until setTrackingType is called, trackingType stays UNKNOWN and accepted events are
 * cached in config. ALLOWED replays and clears that cache, while DISALLOWED clears it and drops
 * later events.
 */
package analytics2

import analytics.Tracker
import app.main.AppPreferences
import app.main.BaseApplication
import com.appsflyer.AppsFlyerLib
import com.britezo.ovia.analytics.AppsFlyerTrackingType
import com.britezo.ovia.data.model.analytics.AnalyticEvent
import timber.log.Timber

class AppsFlyerTracker(appSupportedEvents: List<String?>, private val config: AppPreferences) :
  Tracker {
  @Suppress("PrivatePropertyName")
  private val DEFAULT_EVENTS =
    listOf(
      "AppLaunched",
      "SignUpDisplayed",
      "SignUpCompleted",
      "HPETogglesPage"
    )

  private val allowedEvents: List<String?>
  private var trackingType: AppsFlyerTrackingType = AppsFlyerTrackingType.UNKNOWN

  init {
    // Built-in names come first; duplicates from appSupportedEvents do no harm because membership
    // is only checked with contains.
    allowedEvents = DEFAULT_EVENTS + appSupportedEvents
  }

  override val isEnabled: Boolean
    get() = true

  // send queued events to appsflyer
  private fun flushQueued() {
    val events = config.cachedAppsFlyerEvents
    if (!events.isNullOrEmpty()) {
      // Each cached event goes back through logEventWithParams, so the allow list and the renaming
      // below also apply on replay.
      events.forEach { logEventWithParams(it.eventName, it.params) }
      config.clearCachedAppsFlyerEvents()
    }
  }

  // send event to appsflyer
  private fun sendToAppsFlyer(eventName: String?, params: Map<String, Any?>?) {
    Timber.d("Appsflyer logEvent(%s), params:", eventName)
    params?.forEach { (key, value) -> Timber.d("$key: $value") }
    AppsFlyerLib.getInstance().logEvent(BaseApplication.getInstance(), eventName, params)
  }

  override fun logEventWithParams(eventName: String, params: Map<String, String>) {
    var eventName = eventName
    if (eventName.isEmpty() || !allowedEvents.contains(eventName)) {
      return
    }

    when (this.trackingType) {
      AppsFlyerTrackingType.UNKNOWN -> config.addCachedAppsFlyerEvent(AnalyticEvent(eventName, params))
      AppsFlyerTrackingType.ALLOWED -> {
        // A SignUpCompleted without a Registration_Method key is dropped; one with it is sent as
        // af_complete_registration carrying only that parameter.
        when (eventName) {
          "SignUpCompleted" -> if (params.containsKey("Registration_Method")) {
            eventName = "af_complete_registration"
            sendToAppsFlyer(
              eventName,
              mapOf(Pair("Registration_Method", params["Registration_Method"]))
            )
          }
          "AppLaunched" -> {
            sendToAppsFlyer("af_login", null)
          }
          else -> sendToAppsFlyer(eventName, params)
        }
      }
      AppsFlyerTrackingType.DISALLOWED -> {
      }
    }
  }

  @Suppress("unused")
  fun setTrackingType(value: AppsFlyerTrackingType) {
    // Assigned before flushing so replayed events take the ALLOWED branch instead of being cached
    // again.
    trackingType = value
    when (value) {
      AppsFlyerTrackingType.ALLOWED -> flushQueued()
      AppsFlyerTrackingType.DISALLOWED -> config.clearCachedAppsFlyerEvents()
      else -> {}
    }
  }
}
