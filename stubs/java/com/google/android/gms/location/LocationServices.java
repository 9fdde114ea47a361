/*
 * Stand-in for Google Play services' LocationServices (play-services-location, not served by
 * Maven Central). The location it reports is none, or the one a test sets.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;

public final class LocationServices {

    static volatile Location lastLocation;

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient();
    }

    /** For tests: the location the clients report from now on (null for none). */
    public static void setLastLocation(Location location) {
        lastLocation = location;
    }
}
