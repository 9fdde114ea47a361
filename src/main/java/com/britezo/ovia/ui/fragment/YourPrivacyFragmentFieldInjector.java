/*
 * Static setters that write three dependencies, an AppPreferences, a RemoteConfig and an
 * OviaRestService, directly into a YourPrivacyFragment's fields. Each one overwrites its field
 * with no checks, so a null argument leaves that field null.
 */
package com.britezo.ovia.ui.fragment;

import com.britezo.ovia.network.OviaRestService;

import config.RemoteConfig;
import app.main.AppPreferences;

public abstract class YourPrivacyFragmentFieldInjector {

    public static void injectOviaConfig(YourPrivacyFragment fragment,
            AppPreferences oviaConfig) {
        fragment.oviaConfig = oviaConfig;
    }

    public static void injectPrivacyPreferences(YourPrivacyFragment fragment,
            RemoteConfig privacyPreferences) {
        fragment.privacyPreferences = privacyPreferences;
    }

    public static void injectRestService(YourPrivacyFragment fragment,
            OviaRestService restService) {
        fragment.restService = restService;
    }
}
