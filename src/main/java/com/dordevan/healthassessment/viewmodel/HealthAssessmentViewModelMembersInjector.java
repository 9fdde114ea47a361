package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentViewModelMembersInjector {
  /**
   * Assigns the given dagger.Lazy to nativeHealthDataSource, replacing any earlier value.
   */
  public static void injectWorkflow(HealthAssessmentViewModel instance, dagger.Lazy fork) {
    instance.nativeHealthDataSource = fork;
  }
}
