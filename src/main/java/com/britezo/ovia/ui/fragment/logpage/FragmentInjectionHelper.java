/*
 * Static setters that write an AppPreferences and an OviaRestService directly into fields of a
 * CustomizeLogPageFragment. The fields must be visible from this package, and neither setter
 * checks for null.
 */
package com.britezo.ovia.ui.fragment.logpage;

import app.main.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

public abstract class FragmentInjectionHelper {
    /**
     * Stores the AppPreferences in the fragment's configuration field.
     */
    public static void setConfiguration(
            CustomizeLogPageFragment customizeLogPageFragment, AppPreferences appPreferences) {
        customizeLogPageFragment.configuration = appPreferences;
    }

    /**
     * Overwrites any rest service the fragment already held.
     */
    public static void setRestService(CustomizeLogPageFragment customizeLogPageFragment, OviaRestService oviaRestService) {
        customizeLogPageFragment.restService = oviaRestService;
    }
}
