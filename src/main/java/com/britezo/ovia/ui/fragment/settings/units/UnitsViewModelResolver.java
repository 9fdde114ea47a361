/*
 * Supplies the fully qualified units view model class name from UnitsViewModelClassName as a
 * static value; the class is abstract and holds no state.
 */
package com.britezo.ovia.ui.fragment.settings.units;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UnitsViewModelResolver implements Factory<String> {
    public static String resolveViewModelName() {
        // Throws if the provided name is null.
        return Preconditions.checkNotNullFromProvides(UnitsViewModelClassName.viewModelClassName());
    }
}
