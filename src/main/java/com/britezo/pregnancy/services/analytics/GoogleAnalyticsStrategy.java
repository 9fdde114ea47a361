/*
 * Sends Google Analytics screen views. init builds a tracker from the app's tracking id, and
 * onStart reports the screen name as an app view hit. Every other callback and event overload is a
 * no-op here, so only screen views reach this backend. init must run before onStart, since
 * mTracker is set only there.
 */
package com.britezo.pregnancy.services.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.britezo.pregnancy.R;

import java.util.Map;

public class GoogleAnalyticsStrategy implements AnalyticsStrategy {

    /**
     * False means hits really go out; with dry run on, the library would not send them.
     */
    private static final boolean GA_IS_DRY_RUN = false;
    /**
     * Verbose logging of the library's own activity, applied in init.
     */
    private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.VERBOSE;
    private GoogleAnalytics mGa;
    private Tracker mTracker;

    @Override
    public void init(Context context) {
        mGa = GoogleAnalytics.getInstance(context);
        mTracker = mGa.getTracker(context.getString(R.string.ga_trackingId));
        mGa.setDryRun(GA_IS_DRY_RUN);
        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
    }

    @Override
    public void onCreate(String name) {

    }

    @Override
    public void onStart(String name) {
        sendGaScreenName(name);
    }

    @Override
    public void onResume(String name) {

    }

    @Override
    public void onPause(String name) {

    }

    @Override
    public void onStop(String name) {

    }

    @Override
    public void logEvent(String eventName) {

    }

    @Override
    public void logEvent(String eventName, String attribute) {

    }

    @Override
    public void logEvent(String eventName, Map<String, String> attributes) {

    }

    @Override
    public void logEvent(Map<String, String> gaEvent) {

    }

    /**
     * Sends an app view hit with the given screen name, if it is not empty.
     *
     * @param screenName
     */
    public void sendGaScreenName(String screenName) {
        if (!TextUtils.isEmpty(screenName)) {
            // The &cd parameter carries the screen name for the app view hit; empty or null names
            // are skipped by the check above.
            mTracker.send(MapBuilder.createAppView()
                            .set("&cd", screenName)
                            .build()
            );
        }
    }
}
