/*
 * Stand-in for Google Cloud Messaging's InstanceIDListenerService (play-services-iid, retired by
 * Google): the service told when the instance id's tokens must be fetched again. There are no Google
 * Play services here, so it is never told; binding to it gives nothing.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** Called when the tokens must be fetched again. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
