/*
 * Routes incoming Firebase messages to push handlers and stores refreshed push tokens. Each new
 * token goes either to the REST service or to Helpshift, depending on preference flags. Both
 * preferences and REST service come from the application singleton, and the open members let a
 * subclass substitute them.
 */
package app.messaging

import app.main.AppPreferences
import app.main.BaseApplication
import app.messaging.handlers.PushHandler
import com.google.firebase.messaging.RemoteMessage
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import com.britezo.ovia.network.OviaRestService
import timber.log.Timber

open class MessagingService {

    /**
     * Fetched from the application on every access rather than cached.
     */
    open val configuration: AppPreferences
        get() = BaseApplication.getInstance().preferences

    open val restService: OviaRestService
        get() = BaseApplication.getInstance().restService

    open fun dispatchMessage(
        remoteMessage: RemoteMessage,
        messageHandlers: List<PushHandler>
    ) {
        // Every handler whose canHandle returns true gets the message, in list order, so more than
        // one handler can act on it.
        for (messageHandler in messageHandlers) {
            if (messageHandler.canHandle(remoteMessage)) {
                messageHandler.handle(remoteMessage)
            }
        }
    }

    open fun onNewToken(token: String?, helpshift: HelpshiftWrapper) {
        if (!token.isNullOrEmpty()) {
            Timber.tag("OVIA_FIREBASE").d("New token received")
            configuration.firebaseToken = token

            // Send new token to Rest service only in case user is already authorized.
            if (configuration.isSendPushToken && configuration.hasAccessToken()) {
                restService.sendPushToken(token)
                Timber.tag("OVIA_FIREBASE").d("Push token sent to server")
            } else if (configuration.isSendPushHelpshiftToken) {
                helpshift.registerPushToken(token)
                configuration.isSendPushHelpshiftToken = false
                Timber.tag("OVIA_FIREBASE").d("Token sent to HelpShift")
            }
        }
    }
}
