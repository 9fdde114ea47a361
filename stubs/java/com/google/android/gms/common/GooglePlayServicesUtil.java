/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (not served by Maven Central): there
 * are no Play services here, so they are never available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
