/*
 * Base for analytics back ends: every hook except init is an empty no-op, so a subclass overrides
 * only the calls its service supports.
 */
package com.britezo.ovia.analytics;

abstract public class AnalyticsStrategy {

    public void stop() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void setUserId(String id) {

    }

    public void logEvent(String event) {

    }

    public void logEventWithAttribute(String event, String attr, String value) {

    }
    public void logScreen(String screen)
    {

    }

    public abstract void init();
}
