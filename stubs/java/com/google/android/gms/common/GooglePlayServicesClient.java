/*
 * Stand-in for the old Google Play services client callbacks (GooglePlayServicesClient, removed from
 * Play services long ago and not served by Maven Central), used by the old LocationClient.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
