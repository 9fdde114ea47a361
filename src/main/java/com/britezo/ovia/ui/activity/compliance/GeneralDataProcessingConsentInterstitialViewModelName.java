/*
 * Returns the general data processing consent view model's fully qualified class name as a fixed
 * literal.
 */
package com.britezo.ovia.ui.activity.compliance;

public abstract class GeneralDataProcessingConsentInterstitialViewModelName {
    public static String name() {
        return "com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialViewModel";
    }
}
