// Stand-in for the AppsFlyer SDK (not on Maven Central): the consent value the app hands to AppsFlyerLib.
package com.appsflyer;

/**
 * Holds consent values fixed at creation; forNonGDPRUser gives a non-GDPR user with both consents
 * false.
 */
public final class AppsFlyerConsent {
    private final boolean gdprUser;
    private final boolean dataUsageConsent;
    private final boolean adsPersonalizationConsent;

    private AppsFlyerConsent(boolean gdprUser, boolean dataUsageConsent, boolean adsPersonalizationConsent) {
        this.gdprUser = gdprUser;
        this.dataUsageConsent = dataUsageConsent;
        this.adsPersonalizationConsent = adsPersonalizationConsent;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, false, false);
    }

    public boolean isUserSubjectToGDPR() {
        return gdprUser;
    }

    public boolean hasConsentForDataUsage() {
        return dataUsageConsent;
    }

    public boolean hasConsentForAdsPersonalization() {
        return adsPersonalizationConsent;
    }
}
