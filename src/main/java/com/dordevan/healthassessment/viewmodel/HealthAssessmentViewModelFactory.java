/*
 * Builds a HealthAssessmentViewModel by passing the repository, saved state handle and preferences
 * straight to its constructor, in that order.
 */
package com.dordevan.healthassessment.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import app.main.AppPreferences;

import com.dordevan.healthassessment.remote.HealthAssessmentRepository;

public abstract class HealthAssessmentViewModelFactory implements dagger.internal.Factory {
  public static HealthAssessmentViewModel create(HealthAssessmentRepository repository,
      SavedStateHandle savedStateHandle, AppPreferences appPreferences) {
    return new HealthAssessmentViewModel(repository, savedStateHandle, appPreferences);
  }
}
