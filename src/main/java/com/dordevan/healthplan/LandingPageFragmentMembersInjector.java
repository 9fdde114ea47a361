/*
 * One static setter that writes the AppPreferences into a HealthPlanLandingPageFragment's config
 * field.
 */
package com.dordevan.healthplan;

import app.main.AppPreferences;

public abstract class LandingPageFragmentMembersInjector {
  public static void injectConfig(HealthPlanLandingPageFragment instance, AppPreferences config) {
    instance.config = config;
  }
}
