package com.dordevan.profile.personalinfo;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Provides the key of the view model.
 */
public abstract class PersonalInfoViewModelResolver implements Factory<String> {
    /** Key of the view model, built from its class name. */
    public static String getViewModelKey() {
        // Derived from the class name string, so both must change together.
        return Preconditions.checkNotNullFromProvides(PersonalInfoViewModelName.getViewModelClassName());
    }
}
