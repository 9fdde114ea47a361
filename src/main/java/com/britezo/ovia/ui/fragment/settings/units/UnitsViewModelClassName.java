package com.britezo.ovia.ui.fragment.settings.units;

public abstract class UnitsViewModelClassName {
    /**
     * The fully qualified name is the key that UnitsViewModelResolver null-checks with
     * Preconditions.checkNotNullFromProvides.
     */
    public static String viewModelClassName() {
        return "com.britezo.ovia.ui.fragment.settings.units.UnitsViewModel";
    }
}
