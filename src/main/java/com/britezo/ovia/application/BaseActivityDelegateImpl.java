/*
 * Supplies an activity delegate whose lifecycle callbacks are empty hooks for subclasses, with
 * onSaveState forwarding to onSaveInstanceState. The rest service comes from the application
 * singleton on every call. The configuration and the analytics are each built on first request and
 * then held by this delegate for later calls.
 */
package com.britezo.ovia.application;

import android.content.Context;
import android.os.Bundle;

import com.britezo.ovia.analytics.OviaAnalytics;
import com.britezo.ovia.network.OviaRestService;

import java.util.Collections;

import app.main.BaseApplication;

/**
 * The activity delegate that BaseActivity subclasses hand back from createDelegate (written for
 * the build from PregnancyActivityDelegate, which extends it): the lifecycle steps do nothing
 * here, and the services are the application's.
 */
public class BaseActivityDelegateImpl implements BaseActivityDelegate {

    protected final Context context;

    private OviaConfiguration configuration;

    private OviaAnalytics analytics;

    public BaseActivityDelegateImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle state) {
    }

    @Override
    public void onStart() {
    }

    /**
     * Subclasses override onSaveInstanceState rather than this method, since this one only hands
     * the same Bundle on to it.
     */
    @Override
    public void onSaveState(Bundle state) {
        onSaveInstanceState(state);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public OviaRestService getRestService() {
        // Not cached here, so each call asks the application instance again.
        return BaseApplication.getInstance().getRestService();
    }

    @Override
    public OviaConfiguration getConfiguration() {
        // Created from this delegate's context on first use and reused afterwards, so every
        // delegate instance has its own configuration object.
        if (configuration == null) {
            configuration = new OviaConfiguration(context);
        }
        return configuration;
    }

    @Override
    public OviaAnalytics getAnalytics() {
        if (analytics == null) {
            // Built once with an empty list and kept in the field, so later calls return the same
            // instance.
            analytics = OviaAnalytics.create(Collections.emptyList());
        }
        return analytics;
    }
}
