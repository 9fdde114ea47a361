package com.dordevan.profile.healthconditions;

import providers.LazyProvider;

public abstract class HealthConditionsViewModelBinder {
  public static void setStateObserver(HealthConditionsViewModel owner,
      LazyProvider value) {
    // Stores into nativeHealthDataSource, so a second call replaces the earlier provider.
    owner.nativeHealthDataSource = value;
  }
}
