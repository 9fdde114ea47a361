package com.dordevan.helpshiftwrapper

import W3.e_2
import W3.f_2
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
      val cfg = JSONObject(map as Map<*, *>).toString()
      saveToConfig(cfg)
      Timber.tag("Helpshift").d(cfg)
    } catch (ignore: Exception) {
    }
  }

  // Waits for the SDK to report the unread count through its event listener.
  suspend fun getNotificationCount(): Int = withTimeout(30000) {
    suspendCancellableCoroutine { continuation ->
      val listener = object : f_2 {
        override fun a(event: String, extra: Map<String, Any?>?) {
          if (event == RECEIVED_UNREAD_MESSAGE_COUNT) {
            e_2.i(null)
            val unreadCount = extra?.get("count") as Int
            continuation.resume(unreadCount, null)
          }
        }

        override fun b(reason: HelpshiftAuthenticationFailureReason) = Unit
      }
      continuation.invokeOnCancellation { e_2.i(null) }
      e_2.i(listener)
      e_2.g(true)
    }
  }

  fun updateMetadata(data: Map<String, Any?>) {
    e_2.b(data)
  }

  fun init(application: Application) {
    try {
      e_2.c(
        application,
        appId,
        "acme.helpshift.example",
        null
      )
    } catch (ignore: UnsupportedOSVersionException) {
    }
  }

  fun setUserDetails(firstName: String, email: String) {
    e_2.d(
      mapOf(
        "userEmail" to email,
        "userName" to firstName
      )
    )
  }

  fun logout() {
    e_2.e()
  }

  fun registerPushToken(token: String) {
    e_2.f(token)
  }

  fun showConversation(
    activity: Activity,
    extraData: HelpshiftExtraData,
    saveToConfig: (String) -> Unit
  ) {
    val data = extraData.toMap()
    emitJson(data, saveToConfig)
    e_2.j(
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
    e_2.l(
      activity,
      extraData.toMap(),
    )
  }

  companion object {

    private const val RECEIVED_UNREAD_MESSAGE_COUNT = "receivedUnreadMessageCount"
  }
}
