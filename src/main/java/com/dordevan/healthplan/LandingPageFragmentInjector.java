/*
 * Single method, called from LandingPageFragmentBase after casting its component to this type.
 */
package com.dordevan.healthplan;

public interface LandingPageFragmentInjector {
  void injectHealthPlanLandingPageFragment(HealthPlanLandingPageFragment fragment);
}
