/*
 * Declares the call through which the Hilt base activity's component injects the ad
 * personalization interstitial activity's members.
 */
package com.britezo.ovia.ui.activity.compliance;

/**
 * Injects the members of {@link AdPersonalizationInterstitialActivity}.
 */
public interface AdPersonalizationInterstitialInjector {
    public void injectAdPersonalizationInterstitialActivity(
        AdPersonalizationInterstitialActivity adPersonalizationInterstitialActivity);
}
