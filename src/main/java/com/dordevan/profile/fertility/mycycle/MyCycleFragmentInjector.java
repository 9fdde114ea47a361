package com.dordevan.profile.fertility.mycycle;

/**
 * Fragment Injector Interface
 */
public interface MyCycleFragmentInjector {
  /**
   * Injects the MyCycleFragment class.
   * @param fragment The fragment to be injected.
   */
  public void inject(MyCycleFragment fragment);
}
