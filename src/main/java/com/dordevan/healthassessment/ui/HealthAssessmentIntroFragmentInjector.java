package com.dordevan.healthassessment.ui;

/**
 * HiltHealthAssessmentIntroFragment casts the object from generatedComponent() to this type.
 */
public interface HealthAssessmentIntroFragmentInjector {
  /**
   * Injects dependencies into {@link HealthAssessmentIntroFragment}.
   */
  void inject(HealthAssessmentIntroFragment fragment);
}
