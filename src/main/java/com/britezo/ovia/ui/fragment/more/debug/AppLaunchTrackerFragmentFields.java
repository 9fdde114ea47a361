/*
 * Static setters that assign AppPreferences and InAppReviewPeriods into an
 * AppLaunchTrackerFragment's fields by reference, without null checks. The fields must be
 * reachable from this package.
 */
package com.britezo.ovia.ui.fragment.more.debug;

import app.main.AppPreferences;

import com.britezo.ovia.timeline.datasource.InAppReviewPeriods;

public abstract class AppLaunchTrackerFragmentFields {
    /**
     * Stores the AppPreferences in the preferences field.
     */
    public static void setPreferences(AppLaunchTrackerFragment appLaunchTrackerFragment, AppPreferences appPreferences) {
        appLaunchTrackerFragment.preferences = appPreferences;
    }

    /**
     * Each call replaces any earlier periods object.
     */
    public static void setInAppReviewPeriods(AppLaunchTrackerFragment appLaunchTrackerFragment, InAppReviewPeriods inAppReviewPeriods) {
        appLaunchTrackerFragment.inAppReviewPeriods = inAppReviewPeriods;
    }
}
