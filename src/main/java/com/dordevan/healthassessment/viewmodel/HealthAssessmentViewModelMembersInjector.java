package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentViewModelMembersInjector {
  /**
   * Assigns the given dagger.Lazy to nativeHealthDataSource, replacing any earlier value.
   */
  public static void injectNativeHealthDataSource(HealthAssessmentViewModel instance, dagger.Lazy nativeHealthDataSource) {
    instance.nativeHealthDataSource = nativeHealthDataSource;
  }
}
