package com.britezo.ovia.ui.activity.compliance;

import checks.Guards;
import markers.HiltGeneratedMarker;

public abstract class AdPersonalizationInterstitialViewModelResolver implements HiltGeneratedMarker {
    public static String viewModelName() {
        // Reads the name from the holder class, so the string is defined in one place.
        return (String) Guards.require(AdPersonalizationInterstitialViewModelName.name());
    }
}
