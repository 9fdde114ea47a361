package com.britezo.ovia.utils;

import android.app.Activity;

import analytics.Analytics;

/**
 * Logs an activity as the screen being viewed (a pager logs it again as each page comes into view).
 */
public final class ScreenTracker {

    private ScreenTracker() {
    }

    public static void track(Activity activity) {
        Analytics.logActivity(activity, null);
    }
}
