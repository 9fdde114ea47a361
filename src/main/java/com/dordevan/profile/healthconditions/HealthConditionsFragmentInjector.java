package com.dordevan.profile.healthconditions;

/**
 * Fragment Injector Interface
 */
public interface HealthConditionsFragmentInjector {
  /**
   * Injects the HealthConditionsFragment class.
   * @param fragment The fragment to be injected.
   */
  public void inject(HealthConditionsFragment fragment);
}
