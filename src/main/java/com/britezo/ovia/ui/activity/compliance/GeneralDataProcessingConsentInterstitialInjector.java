/*
 * Declares the call the Hilt base activity uses to inject a general data processing consent
 * interstitial.
 */
package com.britezo.ovia.ui.activity.compliance;

public interface GeneralDataProcessingConsentInterstitialInjector {
    public void injectGeneralDataProcessingConsentInterstitialActivity(
        GeneralDataProcessingConsentInterstitialActivity generalDataProcessingConsentInterstitialActivity);
}
