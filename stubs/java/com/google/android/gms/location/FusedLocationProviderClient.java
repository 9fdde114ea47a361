/*
 * Stand-in for Google Play services' FusedLocationProviderClient (play-services-location, not
 * served by Maven Central): the device's last known location, which is none unless a test sets
 * one with LocationServices.setLastLocation.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    FusedLocationProviderClient() {
    }

    /** A complete task with the last known location (null when there is none). */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(LocationServices.lastLocation);
    }
}
