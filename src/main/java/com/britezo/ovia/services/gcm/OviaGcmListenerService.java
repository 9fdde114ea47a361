/*
 * Turns each incoming push message into a system notification and a matching local broadcast. The
 * message text and deep link come from a JSON string under the default key. When that key is
 * absent or cannot be read, they come from the top-level keys instead. Subclasses supply the
 * notification icon and the activity the notification opens.
 */
package com.britezo.ovia.services.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.britezo.ovia.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OviaGcmListenerService extends GcmListenerService {

  protected static final String TAG = OviaGcmListenerService.class.getSimpleName();

  /**
   * Called when message is received.
   *
   * @param from SenderID of the sender.
   * @param data Data bundle containing message data as key/value pairs.
   *              For Set of keys use data.keySet().
   */
  @Override
  public void onMessageReceived(String from, Bundle data) {
    Log.d(TAG, "From: " + from);

    logExtras(data);

    String message;
    String deepLink;
    try {
      // A missing default key, malformed JSON or a JSON object lacking either field sends control
      // to the catch, which reads both values from the top-level keys; either value may then be
      // null.
      final JSONObject defaultData = new JSONObject(data.getString("default"));
      message = defaultData.getString("message");
      deepLink = defaultData.getString("PUSH_URL");
    } catch (JSONException | NullPointerException e) {
      message = data.getString("message");
      deepLink = data.getString("PUSH_URL");
    }

    showNotification(message, deepLink);
  }

  private void logExtras(Bundle bundle) {
    Log.i(TAG, "-------------- Extra values --------------");
    // Logs every non-null extra with its runtime type; null values are skipped.
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);

      if (value != null) {
        Log.i(TAG, String.format("[%s: %s] (%s)", key, value.toString(), value.getClass().getName()));
      }
    }
  }

  /**
   * Create and show a simple notification containing the received GCM message.
   *
   * @param message GCM message received.
   * @param deepLink link opened by the notification, may be empty.
   */
  private void showNotification(String message, String deepLink) {
    Log.d(TAG, "Message: " + message);
    Log.d(TAG, "DeepLink: " + deepLink);

    final Intent intent = new Intent(this, getMainActivityClass());
    // A null or empty link leaves the intent without data, so the activity opens without a deep
    // link.
    if (!TextUtils.isEmpty(deepLink)) {
      intent.setData(Uri.parse(deepLink));
    }
    // Closes any activities above an existing instance of the target activity in its task.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing pending intent take the
    // new intent's extras.
    final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    final Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(getNotificationIcon())
        .setContentTitle(getString(R.string.app_name))
        .setContentText(message)
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent);

    final NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // The fixed id 0 makes each new push replace the notification still showing from an earlier
    // one.
    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    showBroadcast(message, deepLink);
  }

  /**
   * Lets a running screen react inside the app; receivers must register for this exact action and
   * read the extraMessage and extraDeeplink keys.
   */
  private void showBroadcast(String message, String deepLink) {
    Intent intent = new Intent("com.britezo.ovia.notification_recieved");
    intent.putExtra("extraMessage", message);
    intent.putExtra("extraDeeplink", deepLink);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  abstract protected int getNotificationIcon();

  abstract protected Class<?> getMainActivityClass();
}
