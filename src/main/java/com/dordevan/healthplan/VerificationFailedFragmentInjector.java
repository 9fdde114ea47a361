/*
 * Single method that VerificationFailedFragmentBase calls after casting its component to this
 * type.
 */
package com.dordevan.healthplan;

public interface VerificationFailedFragmentInjector {
  void injectHealthPlanVerificationFailedFragment(HealthPlanVerificationFailedFragment fragment);
}
