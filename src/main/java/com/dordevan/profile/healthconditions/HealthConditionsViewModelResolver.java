package com.dordevan.profile.healthconditions;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class HealthConditionsViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // The result is cast back to String, so checkProvided must return a String here.
      return (String) Preconditions.checkNotNullFromProvides(HealthConditionsViewModelName.getViewModelClassName());
  }
}
