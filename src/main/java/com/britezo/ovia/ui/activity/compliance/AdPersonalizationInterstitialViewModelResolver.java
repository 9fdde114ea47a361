/*
 * Supplies the view model's class name through Dagger's null check, which the string literal
 * returned by name() always passes.
 */
package com.britezo.ovia.ui.activity.compliance;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class AdPersonalizationInterstitialViewModelResolver implements Factory<String> {
    public static String viewModelName() {
        return Preconditions.checkNotNullFromProvides(AdPersonalizationInterstitialViewModelName.name());
    }
}
