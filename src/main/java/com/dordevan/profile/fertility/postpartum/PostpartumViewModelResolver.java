package com.dordevan.profile.fertility.postpartum;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class PostpartumViewModelResolver implements Factory<String> {
    public static String resolveViewModelClass() {
        // The result is cast back to String, so checkNotNullFromProvides must return a String here.
        return (String) Preconditions.checkNotNullFromProvides(PostpartumViewModelName.getViewModelClassName());
    }
}
