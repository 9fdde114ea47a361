/*
 * Declares how the Hilt component injects an Hpe interstitial activity.
 */
package com.britezo.ovia.ui.activity.hpeinterstitial;

public interface HpeInterstitialInjector {
    public void injectHpeInterstitialActivity(HpeInterstitialActivity hpeInterstitialActivity);
}
