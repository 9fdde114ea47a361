package com.britezo.ovia.ui.fragment.settings.emailverification;

import app.main.AppPreferences;

public abstract class EmailVerificationFragmentInjector {
    public static void injectConfig(EmailIdentityVerificationFragment fragment, AppPreferences config) {
        // Assigns the field directly, so the fragment's config field must stay visible to this
        // package.
        fragment.config = config;
    }
}
