/*
 * Common set of lifecycle callbacks and event-logging overloads that each analytics backend
 * implements. Each lifecycle callback receives a screen name, so callers can treat every backend
 * alike.
 */
package com.britezo.pregnancy.services.analytics;

import android.content.Context;

import java.util.Map;

public interface AnalyticsStrategy {
    void init(final Context context);

    void onCreate(final String name);

    void onStart(final String name);

    void onResume(final String name);

    void onPause(final String name);

    void onStop(final String name);

    void logEvent(final String eventName);

    void logEvent(final String eventName, final String attribute);

    void logEvent(final String eventName, final Map<String, String> attributes);

    void logEvent(Map<String, String> gaEvent);
}
