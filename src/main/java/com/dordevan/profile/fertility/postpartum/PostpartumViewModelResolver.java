/*
 * Supplies the PostpartumViewModel class name from PostpartumViewModelName, passed through
 * Dagger's null check so that a null name fails at once.
 */
package com.dordevan.profile.fertility.postpartum;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class PostpartumViewModelResolver implements Factory<String> {
    public static String resolveViewModelClass() {
        // Throws if the provided name is null.
        return Preconditions.checkNotNullFromProvides(PostpartumViewModelName.getViewModelClassName());
    }
}
