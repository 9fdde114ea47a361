package com.britezo.ovia.services.fcm

import app.messaging.MessagingService
import app.messaging.handlers.PushHandler
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

/**
 * The app's push service, injected through its Hilt base [InjectedFirebaseMessagingService] (the
 * first commit holds only that base): each push message goes to every [PushHandler] that can handle
 * it, and each new registration token to [MessagingService], which stores it and sends it to the
 * server, or to Helpshift.
 */
class OviaFirebaseMessagingService : InjectedFirebaseMessagingService() {

    @Inject
    lateinit var helpshiftWrapper: HelpshiftWrapper

    @Inject
    lateinit var messageHandlers: List<@JvmSuppressWildcards PushHandler>

    private val messagingService = MessagingService()

    override fun onMessageReceived(message: RemoteMessage) {
        messagingService.dispatchMessage(message, messageHandlers)
    }

    override fun onNewToken(token: String) {
        messagingService.onNewToken(token, helpshiftWrapper)
    }
}
