/*
 * Reports foreground and background transitions to the comScore SDK, which init configures from
 * the app's string resources. When debugBuild is true, init returns before any SDK call, and
 * onPause and onResume check the same flag, so the SDK is never called in that case.
 */
package com.britezo.ovia.analytics;

import android.app.Application;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.britezo.ovia.R;

public class ComScoreStrategy extends AnalyticsStrategy {

    private boolean debugBuild;
    private Application application;

    public ComScoreStrategy(Application application, boolean debugBuild) {
        this.debugBuild = debugBuild;
        this.application = application;
    }

    @Override
    public void init() {

        // Returning before setAppContext leaves the SDK unconfigured, which is why both lifecycle
        // hooks repeat this check.
        if (debugBuild) {
            Log.d("ComScoreStrategy", "comScore SDK is disabled in the debug build");
            return;
        }

        comScore.setAppContext(application.getApplicationContext());
        comScore.setSecure(true);
        comScore.setCustomerC2(application.getString(R.string.com_score_client_id));
        comScore.setPublisherSecret(application.getString(R.string.com_score_secret));

        comScore.enableAutoUpdate(300, true);
    }

    @Override
    public void onPause() {
        if (!debugBuild) {
            comScore.onExitForeground();
        }
    }

    @Override
    public void onResume() {
        if (!debugBuild) {
            comScore.onEnterForeground();
        }
    }
}
