/*
 * Provides the location interstitial view model name through Dagger's null check, which a string
 * literal always passes.
 */
package com.britezo.ovia.ui.activity.compliance;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class LocationInterstitialViewModelResolver implements Factory<String> {
    public static String viewModelName() {
        return Preconditions.checkNotNullFromProvides(LocationInterstitialViewModelName.name());
    }
}
