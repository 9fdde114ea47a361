/*
 * Static setter that stores the given AppPreferences in the fragment's config field.
 */
package com.dordevan.healthassessment.ui;

import app.main.AppPreferences;

public abstract class HealthAssessmentIntroFragmentMembersInjector {
  public static void injectConfig(HealthAssessmentIntroFragment instance,
      AppPreferences config) {
    instance.config = config;
  }
}
