package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentIntroViewModelKey implements dagger.internal.Factory {
  /**
   * Preconditions.checkNotNullFromProvides throws if the provided name is null.
   */
  public static String resolveClassName() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(HealthAssessmentIntroViewModelName.className());
  }
}
