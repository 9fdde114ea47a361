package com.britezo.ovia.ui.activity.compliance;

/**
 * Holds the fully-qualified class name of the ad personalization interstitial view model.
 */
public abstract class AdPersonalizationInterstitialViewModelName {
    /**
     * This literal must be updated if the view model class is renamed or moved to another package.
     */
    public static String name() {
        return "com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialViewModel";
    }
}
