/*
 * Writes an AppPreferences into the settings fragment's preferences field, overwriting whatever it
 * held before.
 */
package com.britezo.ovia.ui.fragment.more.debug;

import app.main.AppPreferences;

public abstract class SentrySettingsFragmentFields {
    public static void setPreferences(SentrySettingsFragment sentrySettingsFragment, AppPreferences appPreferences) {
        sentrySettingsFragment.preferences = appPreferences;
    }
}
