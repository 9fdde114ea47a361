package com.britezo.ovia.ui.activity.compliance;

import checks.Guards;
import markers.HiltGeneratedMarker;

public abstract class LocationInterstitialViewModelResolver implements HiltGeneratedMarker {
    public static String viewModelName() {
        // Reads the name from the holder class, so it is defined once.
        return (String) Guards.require(LocationInterstitialViewModelName.name());
    }
}
