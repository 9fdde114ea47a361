package com.dordevan.healthassessment.ui;

/**
 * The object H0() returns in HiltHealthAssessmentFragment is cast to this.
 */
public interface HealthAssessmentFragmentInjector {
  /**
   * Injects dependencies into {@link HealthAssessmentFragment}.
   */
  void inject(HealthAssessmentFragment fragment);
}
