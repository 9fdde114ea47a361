/*
 * Fetches the instance ID token for the subclass's sender ID on the IntentService worker thread
 * and sends it through the REST service.
 */
package com.britezo.ovia.services.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import app.main.AppPreferences;
import com.britezo.ovia.network.OviaRestService;

public abstract class OviaGcmRegistrationService extends IntentService {

  private static final String TAG = OviaGcmRegistrationService.class.getSimpleName();


  public OviaGcmRegistrationService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      InstanceID instanceID = InstanceID.getInstance(this);
      String token = instanceID.getToken(getSenderId(),
          GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

      Log.i(TAG, "GCM Registration Token received");

      getRestService().sendPushToken(token);
    } catch (Exception e) {
      Log.d(TAG, "Failed to complete token refresh", e);
      // A failure at either step, the token fetch or the send, sets the configuration flag that
      // marks the push token as still needing to be sent.
      getConfiguration().setSendPushToken(true);
    }
  }

  abstract protected String getSenderId();
  abstract protected OviaRestService getRestService();
  abstract protected AppPreferences getConfiguration();
}
