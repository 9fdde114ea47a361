/*
 * Exposes the start-week-on view-model class name statically, after Dagger's null check confirms
 * it is not null.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon;

public abstract class StartWeekOnViewModelResolver implements dagger.internal.Factory<String> {
    public static String resolveViewModelClassName() {
        // Throws if the provided name is null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                StartWeekOnViewModelKey.viewModelClassName());
    }
}
