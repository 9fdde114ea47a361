package com.britezo.ovia.ui.fragment;

import com.britezo.ovia.network.OviaRestService;

import config.RemoteConfig;
import app.main.AppPreferences;

/**
 * Static setters that write dependencies straight into the fragment's fields. Field names differ
 * from the parameters: the settings repository goes into oviaConfig and the privacy store into
 * privacyPreferences.
 */
public abstract class YourPrivacyFragmentFieldInjector {

    public static void injectSettingsRepository(YourPrivacyFragment fragment,
            AppPreferences settingsRepository) {
        fragment.oviaConfig = settingsRepository;
    }

    public static void injectPrivacyStore(YourPrivacyFragment fragment,
            RemoteConfig privacyStore) {
        fragment.privacyPreferences = privacyStore;
    }

    public static void injectRestService(YourPrivacyFragment fragment,
            OviaRestService restService) {
        fragment.restService = restService;
    }
}
