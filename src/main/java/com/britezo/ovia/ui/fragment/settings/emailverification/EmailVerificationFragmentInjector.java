package com.britezo.ovia.ui.fragment.settings.emailverification;

import app.main.AppPreferences;

public abstract class EmailVerificationFragmentInjector {
    public static void injectDependency(EmailIdentityVerificationFragment fragment, AppPreferences dependency) {
        // Assigns the field directly, so the fragment's dependency field must stay visible to this
        // package.
        fragment.config = dependency;
    }
}
