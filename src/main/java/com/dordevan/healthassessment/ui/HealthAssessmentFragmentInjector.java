package com.dordevan.healthassessment.ui;

/**
 * The object generatedComponent() returns in HiltHealthAssessmentFragment is cast to this.
 */
public interface HealthAssessmentFragmentInjector {
  /**
   * Injects dependencies into {@link HealthAssessmentFragment}.
   */
  void inject(HealthAssessmentFragment fragment);
}
