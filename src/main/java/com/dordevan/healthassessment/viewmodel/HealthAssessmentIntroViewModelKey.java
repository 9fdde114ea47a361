package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentIntroViewModelKey implements dagger.internal.Factory {
  /**
   * The cast assumes Q7.b_2.c hands back a String, otherwise it throws.
   */
  public static String resolveClassName() {
    return (String) dagger.internal.Preconditions.checkNotNullFromProvides(HealthAssessmentIntroViewModelName.className());
  }
}
