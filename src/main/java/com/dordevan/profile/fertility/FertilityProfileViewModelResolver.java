/*
 * Supplies the FertilityProfileViewModel class name from FertilityProfileViewModelName, passed
 * through Dagger's null check so that a null name fails at once.
 */
package com.dordevan.profile.fertility;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class FertilityProfileViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // Throws if the provided name is null.
      return Preconditions.checkNotNullFromProvides(FertilityProfileViewModelName.getViewModelClassName());
   }
}
