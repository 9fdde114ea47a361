// Stand-in for the AppsFlyer SDK (not on Maven Central): a do-nothing attribution client that only
// keeps its own state (started/stopped, consent); no event leaves the device.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean stopped = true;
    private AppsFlyerConsent consent;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.listener = conversionListener;
        return this;
    }

    public void setDisableAdvertisingIdentifiers(boolean disable) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public AppsFlyerConsent getConsentData() {
        return consent;
    }

    public void start(Context context) {
        stopped = false;
    }

    public void stop(boolean shouldStop, Context context) {
        stopped = shouldStop;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Resolves a OneLink: the stand-in has no link service, so nothing is delivered. */
    public void performOnDeepLinking(android.content.Intent intent, Context context) {
    }

    public void logEvent(Context context, String eventName, Map<String, ?> eventValues) {
    }
}
