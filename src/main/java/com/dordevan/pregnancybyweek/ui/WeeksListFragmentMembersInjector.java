/*
 * Assigns the ad manager presenter and app preferences straight to an InTheWombWeeksListFragment's
 * fields, one static method per field, with no null checks.
 */
package com.dordevan.pregnancybyweek.ui;

import app.main.AppPreferences;

import com.dordevan.adloader.presenters.AdManagerPresenter;

public abstract class WeeksListFragmentMembersInjector {
    public static void injectAdManagerPresenter(InTheWombWeeksListFragment instance,
            AdManagerPresenter adManagerPresenter) {
        instance.adManagerPresenter=adManagerPresenter;
    }

    public static void injectConfig(InTheWombWeeksListFragment instance, AppPreferences config
    ) {
        instance.config=config;
    }
}
