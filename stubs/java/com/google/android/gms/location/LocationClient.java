/*
 * Stand-in for the old Google Play services LocationClient (removed from Play services long ago and
 * not served by Maven Central): it connects to nothing, and its last location is the one that
 * LocationServices' stand-in holds (none unless a test sets one).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public Location getLastLocation() {
        return LocationServices.lastLocation;
    }
}
