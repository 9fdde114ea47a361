/*
 * Sets the RestService field of a HealthcareInfoFragment; the field must be package-visible.
 */
package com.dordevan.pregnancy.ui.fragment;

import network.RestService;

public abstract class HealthcareInfoInjectionHelper {

  public static void injectHealthcareInfo(HealthcareInfoFragment injectedFragment, RestService service) {
    injectedFragment.restService = service;
  }
}
