package com.dordevan.healthassessment.ui;

/**
 * HiltHealthAssessmentIntroFragment casts the object from H0() to this type.
 */
public interface HealthAssessmentIntroFragmentInjector {
  /**
   * Injects dependencies into {@link HealthAssessmentIntroFragment}.
   */
  void inject(HealthAssessmentIntroFragment fragment);
}
