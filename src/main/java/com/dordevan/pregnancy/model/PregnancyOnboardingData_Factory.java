/*
 * Dagger factory for PregnancyOnboardingData: a single shared factory instance builds a new
 * PregnancyOnboardingData through the no-arg constructor on every get call.
 */
package com.dordevan.pregnancy.model;

import dagger.internal.Factory;

public final class PregnancyOnboardingData_Factory implements Factory<PregnancyOnboardingData> {
  @Override
  public PregnancyOnboardingData get() {
    return newInstance();
  }

  public static PregnancyOnboardingData_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PregnancyOnboardingData newInstance() {
    return new PregnancyOnboardingData();
  }

  /**
   * The holder class defers creating the factory until create is first called, and class
   * initialisation ensures one instance.
   */
  private static final class InstanceHolder {
    private static final PregnancyOnboardingData_Factory INSTANCE = new PregnancyOnboardingData_Factory();
  }
}
