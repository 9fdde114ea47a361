// Stand-in for the AppsFlyer SDK (not on Maven Central): a do-nothing attribution client that only
// keeps its own state (started/stopped, consent) and the events logged to it, in memory; no event
// leaves the device.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean stopped = true;
    private AppsFlyerConsent consent;
    private AppsFlyerConversionListener listener;
    private final List<Map.Entry<String, Map<String, ?>>> events = new ArrayList<>();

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

    public synchronized void logEvent(Context context, String eventName, Map<String, ?> eventValues) {
        Map<String, ?> values = eventValues == null ? null : new LinkedHashMap<>(eventValues);
        events.add(new java.util.AbstractMap.SimpleImmutableEntry<>(eventName, values));
    }

    /** The events logged so far (name and values), oldest first. */
    public synchronized List<Map.Entry<String, Map<String, ?>>> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
