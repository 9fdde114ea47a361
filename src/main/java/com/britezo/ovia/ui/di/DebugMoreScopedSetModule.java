package com.britezo.ovia.ui.di;

import java.util.Set;

import checks.ClassLookup;
import app.main.AppPreferences;
import markers.HiltGeneratedMarker;

/**
 * Supplies the preference-dependent debug set from {@link DebugMoreModule},
 * rejecting a null result.
 */
public abstract class DebugMoreScopedSetModule implements HiltGeneratedMarker {

    /**
     * Same null rejection as provideMoreSet, except the items depend on the given preferences.
     */
    public static Set provideScopedMoreSet(AppPreferences preferences) {
        return (Set) ClassLookup.checkNotNullFromProvides(
                DebugMoreModule.INSTANCE.provideDebugItemModels(preferences));
    }
}
