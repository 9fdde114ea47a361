package app.messaging.handlers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.britezo.pregnancy.R

/**
 * Shows a push message's "message" as a notification; tapping it opens the app's launcher screen
 * with the message's "deeplink", which the splash hands to the link router.
 */
class NotificationPushHandler(private val context: Context) : PushHandler {

    override fun canHandle(remoteMessage: RemoteMessage) = !remoteMessage.data["message"].isNullOrEmpty()

    override fun handle(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .putExtra("deeplink", data["deeplink"])
        val tap = PendingIntent.getActivity(context, 0, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL,
            context.getString(R.string.push_notifications), NotificationManager.IMPORTANCE_DEFAULT))
        // The fixed id makes each new message replace the previous notification.
        manager.notify(0, NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(data["message"])
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build())
    }

    private companion object {
        const val CHANNEL = "push"
    }
}
