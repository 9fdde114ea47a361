/*
 * Provider that returns a new PregnancyOnboardingData on each get. create hands out one shared
 * factory, built lazily on first access of the holder class.
 */
package com.britezo.pregnancy.model;

import sg.Provider;

public final class PregnancyOnboardingData_Factory implements Provider {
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

  private static final class InstanceHolder {
    static final PregnancyOnboardingData_Factory INSTANCE = new PregnancyOnboardingData_Factory();
  }
}
