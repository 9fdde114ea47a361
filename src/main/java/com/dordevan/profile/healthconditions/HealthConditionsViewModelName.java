package com.dordevan.profile.healthconditions;

/**
 * Returns a fixed string, the fully qualified class name of HealthConditionsViewModel.
 */
public abstract class HealthConditionsViewModelName {
  public static String getViewModelClassName() {
    return "com.dordevan.profile.healthconditions.HealthConditionsViewModel";
  }
}
