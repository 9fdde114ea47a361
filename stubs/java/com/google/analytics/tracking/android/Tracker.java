/*
 * Stand-in for Google Analytics v3's tracker (see GoogleAnalytics): sends no hit.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
    }
}
