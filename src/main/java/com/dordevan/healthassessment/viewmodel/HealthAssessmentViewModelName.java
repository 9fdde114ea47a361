/*
 * Supplies the view model's fully qualified class name as a constant.
 */
package com.dordevan.healthassessment.viewmodel;

public abstract class HealthAssessmentViewModelName {
  public static String className() {
    return "com.dordevan.healthassessment.viewmodel.HealthAssessmentViewModel";
  }
}
