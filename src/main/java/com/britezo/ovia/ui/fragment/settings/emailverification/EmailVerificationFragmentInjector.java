package com.britezo.ovia.ui.fragment.settings.emailverification;

public abstract class EmailVerificationFragmentInjector {
    public static void injectDependency(EmailIdentityVerificationFragment fragment, n6.e_2 dependency) {
        // Assigns the field directly, so the fragment's dependency field must stay visible to this
        // package.
        fragment.dependency = dependency;
    }
}
