/*
 * Provides that view model name through Dagger's null check, which passes because name() returns a
 * non-null string literal.
 */
package com.britezo.ovia.ui.activity.compliance;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class GeneralDataProcessingConsentInterstitialViewModelResolver implements Factory<String> {
    public static String viewModelName() {
        return Preconditions.checkNotNullFromProvides(GeneralDataProcessingConsentInterstitialViewModelName.name());
    }
}
