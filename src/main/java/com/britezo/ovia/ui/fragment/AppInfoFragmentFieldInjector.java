/*
 * Static setters that write an ApplicationInfo and an AppPreferences instance directly into an
 * AppInfoFragment's fields, with no checks, for injection code to call.
 */
package com.britezo.ovia.ui.fragment;

import com.britezo.ovia.model.ApplicationInfo;

import app.main.AppPreferences;

public abstract class AppInfoFragmentFieldInjector {

    public static void injectApplicationInfo(AppInfoFragment fragment,
            ApplicationInfo applicationInfo) {
        fragment.applicationInfo = applicationInfo;
    }

    public static void injectSettingsRepository(AppInfoFragment fragment,
            AppPreferences settingsRepository) {
        // The settings repository is stored in the field named dataSource.
        fragment.dataSource = settingsRepository;
    }
}
