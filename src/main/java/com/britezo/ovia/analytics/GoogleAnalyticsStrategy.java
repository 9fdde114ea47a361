package com.britezo.ovia.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsStrategy extends AnalyticsStrategy {


    private Tracker tracker;
    private Context context;
    private String trackingId;
    private final boolean dryRun;

    public GoogleAnalyticsStrategy(Context context, String trackingId, boolean dryRun) {
        this.context = context;
        this.trackingId = trackingId;
        this.dryRun = dryRun;
    }

    @Override
    public void init() {
        // Obtain a reference to the Tracker object associated with
        // the app. This instance can then send Analytics data
        // to the correct property.
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        // With dry run on, hits are built and logged but not sent to the property.
        googleAnalytics.setDryRun(dryRun);

        // Set the log level to verbose.
        googleAnalytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

        tracker = googleAnalytics
                .newTracker(trackingId);

        // All subsequent events from this app are logged and labeled
        // with this id.
    }

    @Override
    public void logScreen(String screen) {
        // Null or empty screen names are dropped. tracker is assigned only in init, so this must
        // not run before init.
        if (!TextUtils.isEmpty(screen)) {
            // The screen name stays set on the tracker and is carried by later hits until it is
            // set again.
            tracker.setScreenName(screen);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
