/*
 * Declares the single injection method that HealthPlanFragmentBase casts its component to before
 * injecting.
 */
package com.dordevan.healthplan;

public interface HealthPlanFragmentInjector {
  void injectHealthPlanFragment(HealthPlanFragment fragment);
}
