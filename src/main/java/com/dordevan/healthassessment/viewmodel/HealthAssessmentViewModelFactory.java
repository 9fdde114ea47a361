package com.dordevan.healthassessment.viewmodel;

import androidx.lifecycle.C_2;

import app.main.AppPreferences;

import com.dordevan.healthassessment.remote.HealthAssessmentRepository;

public abstract class HealthAssessmentViewModelFactory implements f8.a_2 {
  /**
   * Builds a new view model on every call. No instance is cached or shared here.
   */
  public static HealthAssessmentViewModel create(HealthAssessmentRepository repository,
      C_2 savedStateHandle, AppPreferences appPreferences) {
    return new HealthAssessmentViewModel(repository, savedStateHandle, appPreferences);
  }
}
