/*
 * Supplies the TrackPregnancyViewModel class name from TrackPregnancyViewModelName, passed through
 * Dagger's null check so that a null name fails at once.
 */
package com.dordevan.profile.fertility.trackpregnancy;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class TrackPregnancyViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // Throws if the provided name is null.
      return Preconditions.checkNotNullFromProvides(TrackPregnancyViewModelName.getViewModelClassName());
    }
}
