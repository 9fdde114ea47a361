/*
 * Writes a Dagger Lazy into the nativeHealthDataSource field of a HealthConditionsViewModel, so
 * the wrapped value is resolved only when get is first called.
 */
package com.dordevan.profile.healthconditions;

import dagger.Lazy;

public abstract class HealthConditionsViewModelBinder {
  public static void setStateObserver(HealthConditionsViewModel owner,
      Lazy value) {
    owner.nativeHealthDataSource = value;
  }
}
