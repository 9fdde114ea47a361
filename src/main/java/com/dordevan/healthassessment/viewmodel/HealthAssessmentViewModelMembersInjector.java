package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentViewModelMembersInjector {
  /**
   * Assigns the given F7.a_2 to nativeHealthDataSource, replacing any earlier value.
   */
  public static void injectWorkflow(HealthAssessmentViewModel instance, F7.a_2 fork) {
    instance.nativeHealthDataSource = fork;
  }
}
