/*
 * Composite that forwards each analytics call to every strategy in list order, so callers deal
 * with one object. create builds the composite and runs each strategy's init before returning it.
 * The two event methods also write the event to Logcat after forwarding it.
 */
package com.britezo.ovia.analytics;

import android.util.Log;

import java.util.List;

public class OviaAnalytics extends AnalyticsStrategy {


    /**
     * Only the caller's list reference is stored, so later changes to that list change which
     * strategies receive calls.
     */
    private List<AnalyticsStrategy> strategies;

    public OviaAnalytics(List<AnalyticsStrategy> strategies) {

        this.strategies = strategies;
    }

    /**
     * Use this rather than the constructor, which leaves the strategies uninitialised until init
     * is called.
     */
    public static OviaAnalytics create(List<AnalyticsStrategy> strategies) {
        OviaAnalytics oviaAnalytics = new OviaAnalytics(strategies);
        oviaAnalytics.init();
        return oviaAnalytics;
    }

    @Override
    public void init() {
        // An exception from one strategy's init stops the loop, so the strategies after it stay
        // uninitialised.
        for (AnalyticsStrategy strategy : strategies) {
            strategy.init();
        }
    }

    @Override
    public void stop() {
        for (AnalyticsStrategy strategy : strategies) {
            strategy.stop();
        }
    }

    @Override
    public void onResume() {
        for (AnalyticsStrategy strategy : strategies) {
            strategy.onResume();
        }
    }

    @Override
    public void onPause() {
        for (AnalyticsStrategy strategy : strategies) {
            strategy.onPause();
        }
    }

    @Override
    public void setUserId(String id) {
        for (AnalyticsStrategy strategy : strategies) {
            strategy.setUserId(id);
        }
    }

    @Override
    public void logEvent(String event) {
        for (AnalyticsStrategy strategy : strategies) {
            strategy.logEvent(event);
        }

        Log.i("OviaAnalytics", event);
    }

    @Override
    public void logEventWithAttribute(String event, String attr, String value) {
        for (AnalyticsStrategy strategy : strategies) {
            strategy.logEventWithAttribute(event, attr, value);
        }

        // Example: event "open", attr "src" and value "menu" log "openAttribute: src : menu".
        Log.i("OviaAnalytics", event + "Attribute: " + attr + " : " + value);
    }
    @Override
    public void logScreen(String screen) {
        for (AnalyticsStrategy strategy : strategies) {
            strategy.logScreen(screen);
        }
    }
}
