package com.britezo.ovia.ui.di;

import java.util.Set;

import dagger.internal.Preconditions;
import app.main.AppPreferences;
import dagger.internal.Factory;

/**
 * Supplies the preference-dependent debug set from {@link DebugMoreModule},
 * rejecting a null result.
 */
public abstract class DebugMoreScopedSetModule implements Factory {

    /**
     * Same null rejection as provideMoreSet, except the items depend on the given preferences.
     */
    public static Set provideScopedMoreSet(AppPreferences preferences) {
        return Preconditions.checkNotNullFromProvides(
                DebugMoreModule.INSTANCE.provideDebugItemModels(preferences));
    }
}
