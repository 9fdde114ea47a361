package com.britezo.ovia.ui.fragment.settings.units;

import hiltmarkers.HiltGeneratedMarker;
import lazyclasskeys.ClassLookup;

public abstract class UnitsViewModelResolver implements HiltGeneratedMarker {
    public static String resolveViewModelName() {
        // Whatever ClassLookup returns is cast to String. Any other type throws
        // ClassCastException.
        return (String) ClassLookup.lookupClass(UnitsViewModelClassName.viewModelClassName());
    }
}
