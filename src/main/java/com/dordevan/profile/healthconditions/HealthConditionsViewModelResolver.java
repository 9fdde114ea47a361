/*
 * Supplies the HealthConditionsViewModel class name from HealthConditionsViewModelName, passed
 * through Dagger's null check so that a null name fails at once.
 */
package com.dordevan.profile.healthconditions;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class HealthConditionsViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // Throws if the provided name is null.
      return Preconditions.checkNotNullFromProvides(HealthConditionsViewModelName.getViewModelClassName());
  }
}
