/*
 * Returns the location interstitial view model's fully qualified class name as a literal.
 */
package com.britezo.ovia.ui.activity.compliance;

public abstract class LocationInterstitialViewModelName {
    public static String name() {
        return "com.britezo.ovia.ui.activity.compliance.LocationInterstitialViewModel";
    }
}
