/*
 * Assigns the ad manager presenter and app preferences straight to a PregnancyByWeekFragment's
 * fields, one static method per field, with no null checks.
 */
package com.dordevan.pregnancybyweek.ui;

import app.main.AppPreferences;

import com.dordevan.adloader.presenters.AdManagerPresenter;

public abstract class PregnancyByWeekMembersInjector {
    public static void injectAdManagerPresenter(PregnancyByWeekFragment instance,
            AdManagerPresenter adManagerPresenter) {
        instance.adManagerPresenter=adManagerPresenter;
    }

    public static void injectConfig(PregnancyByWeekFragment instance, AppPreferences config
    ) {
        instance.config=config;
    }
}
