package com.britezo.ovia.ui.activity.hpeinterstitial;

import kotlin.jvm.functions.Function2;

import app.main.AppPreferences;

/**
 * Assigns injected values to the fields of {@link HpeInterstitialActivity}.
 */
public abstract class HpeInterstitialBindings {
    /**
     * Assigns directly to the field, so config must stay visible to this package.
     */
    public static void setConfig(HpeInterstitialActivity activity, AppPreferences config) {
        activity.config = config;
    }

    /**
     * Takes a raw Function2, so no argument or return types are checked on assignment.
     */
    public static void setLaunchHealthPlan(HpeInterstitialActivity activity, Function2 launchHealthPlan) {
        activity.launchHealthPlan = launchHealthPlan;
    }
}
