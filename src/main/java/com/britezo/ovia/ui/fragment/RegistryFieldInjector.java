/*
 * Static setter that writes an AppPreferences instance into an AuthFragment's config field for
 * injection code.
 */
package com.britezo.ovia.ui.fragment;

import app.main.AppPreferences;

public abstract class RegistryFieldInjector {

    public static void injectConfig(AuthFragment fragment,
            AppPreferences config) {
        fragment.config = config;
    }
}
