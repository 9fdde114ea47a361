package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentIntroViewModelKey implements f8.a_2 {
  /**
   * The cast assumes Q7.b_2.c hands back a String, otherwise it throws.
   */
  public static String resolveClassName() {
    return (String) Q7.b_2.c(HealthAssessmentIntroViewModelName.className());
  }
}
