package com.britezo.ovia.ui.fragment.settings.units;

public abstract class UnitsViewModelClassName {
    /**
     * The fully qualified name is the key passed to ClassLookup in UnitsViewModelResolver.
     */
    public static String viewModelClassName() {
        return "com.britezo.ovia.ui.fragment.settings.units.UnitsViewModel";
    }
}
