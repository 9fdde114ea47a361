package com.britezo.ovia.ui.fragment.settings.privacy;

public abstract class PrivacySettingsViewModelResolver implements dagger.internal.Factory<String> {
    public static String resolveViewModelClassName() {
        // The result of Q7.b_2.c is cast to String, so any other return type throws
        // ClassCastException here.
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(
                PrivacySettingsViewModelKey.viewModelClassName());
    }
}
