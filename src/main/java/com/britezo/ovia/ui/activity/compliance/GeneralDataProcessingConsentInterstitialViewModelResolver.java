package com.britezo.ovia.ui.activity.compliance;

import checks.Guards;
import markers.HiltGeneratedMarker;

public abstract class GeneralDataProcessingConsentInterstitialViewModelResolver implements HiltGeneratedMarker {
    public static String viewModelName() {
        // Reads the name from the holder class, so the literal is not duplicated.
        return (String) Guards.require(GeneralDataProcessingConsentInterstitialViewModelName.name());
    }
}
