package com.dordevan.helpshiftwrapper

import com.helpshift.Helpshift
import com.helpshift.HelpshiftEventsListener
import android.app.Activity
import android.app.Application
import com.helpshift.HelpshiftAuthenticationFailureReason
import com.helpshift.UnsupportedOSVersionException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import timber.log.Timber

class HelpshiftWrapper(private val appId: String) {

  private fun emitJson(map: Map<String, Any?>, saveToConfig: (String) -> Unit) {
    try {
      val cfg = JSONObject(map).toString()
      saveToConfig(cfg)
      Timber.tag("Helpshift").d(cfg)
    } catch (ignore: Exception) {
    }
  }

  // Waits for the SDK to report the unread count through its event listener.
  suspend fun getNotificationCount(): Int = withTimeout(30000) {
    suspendCancellableCoroutine { continuation ->
      val listener = object : HelpshiftEventsListener {
        override fun onEventOccurred(event: String, extra: Map<String, Any?>?) {
          if (event == RECEIVED_UNREAD_MESSAGE_COUNT) {
            Helpshift.setHelpshiftEventsListener(null)
            val unreadCount = extra?.get("count") as Int
            continuation.resume(unreadCount, null)
          }
        }

        override fun onUserAuthenticationFailure(reason: HelpshiftAuthenticationFailureReason) = Unit
      }
      continuation.invokeOnCancellation { Helpshift.setHelpshiftEventsListener(null) }
      Helpshift.setHelpshiftEventsListener(listener)
      Helpshift.requestUnreadMessageCount(true)
    }
  }

  fun updateMetadata(data: Map<String, Any?>) {
    Helpshift.setMetadata(data)
  }

  fun init(application: Application) {
    try {
      Helpshift.install(
        application,
        appId,
        "acme.helpshift.example",
        null
      )
    } catch (ignore: UnsupportedOSVersionException) {
    }
  }

  fun setUserDetails(firstName: String, email: String) {
    Helpshift.login(
      mapOf(
        "userEmail" to email,
        "userName" to firstName
      )
    )
  }

  fun logout() {
    Helpshift.logout()
  }

  fun registerPushToken(token: String) {
    Helpshift.registerPushToken(token)
  }

  fun showConversation(
    activity: Activity,
    extraData: HelpshiftExtraData,
    saveToConfig: (String) -> Unit
  ) {
    val data = extraData.toMap()
    emitJson(data, saveToConfig)
    Helpshift.showConversation(
      activity,
      data
    )
  }

  fun showFaqSection(
    activity: Activity,
    extraData: HelpshiftExtraData,
    saveToConfig: (String) -> Unit
  ) {
    emitJson(extraData.toMap(), saveToConfig)
    Helpshift.showFAQs(
      activity,
      extraData.toMap(),
    )
  }

  companion object {

    private const val RECEIVED_UNREAD_MESSAGE_COUNT = "receivedUnreadMessageCount"
  }
}
