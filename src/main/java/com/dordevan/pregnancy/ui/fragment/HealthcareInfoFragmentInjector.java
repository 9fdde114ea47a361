/*
 * InjectableHealthPlanFragment casts its component to this to inject a HealthcareInfoFragment.
 */
package com.dordevan.pregnancy.ui.fragment;

public interface HealthcareInfoFragmentInjector {
  void injectFragment(HealthcareInfoFragment healthcareInfoFragment);
}
