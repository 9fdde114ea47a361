package app.messaging.handlers

import com.google.firebase.messaging.RemoteMessage

/**
 * One kind of push message: MessagingService.dispatchMessage hands each message to every handler
 * that says it can handle it.
 */
interface PushHandler {

    fun canHandle(remoteMessage: RemoteMessage): Boolean

    fun handle(remoteMessage: RemoteMessage)
}
