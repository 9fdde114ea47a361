package com.dordevan.profile.fertility.trackpregnancy;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class TrackPregnancyViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // The result is cast back to String, so checkNotNullFromProvides must return a String here.
      return (String) Preconditions.checkNotNullFromProvides(TrackPregnancyViewModelName.getViewModelClassName());
    }
}
