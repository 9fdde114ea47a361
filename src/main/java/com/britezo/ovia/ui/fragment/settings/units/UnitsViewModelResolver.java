package com.britezo.ovia.ui.fragment.settings.units;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UnitsViewModelResolver implements Factory<String> {
    public static String resolveViewModelName() {
        // Whatever ClassLookup returns is cast to String. Any other type throws
        // ClassCastException.
        return (String) Preconditions.checkNotNullFromProvides(UnitsViewModelClassName.viewModelClassName());
    }
}
