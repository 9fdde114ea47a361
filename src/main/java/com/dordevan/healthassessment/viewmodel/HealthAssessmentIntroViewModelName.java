/*
 * Returns a fixed, fully qualified view model class name string.
 */
package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentIntroViewModelName {
  public static String className() {
    return "com.dordevan.healthassessment.viewmodel.HealthAssessmentIntroViewModel";
  }
}
