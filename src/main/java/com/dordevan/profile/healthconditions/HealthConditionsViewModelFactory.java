package com.dordevan.profile.healthconditions;

import com.dordevan.profile.remote.ProfileRepository;

import markers.HiltGeneratedMarker;

public abstract class HealthConditionsViewModelFactory implements HiltGeneratedMarker {
   public static HealthConditionsViewModel createViewModel(ProfileRepository remoteDataSource) {
      // Creates a new view model on each call from the given repository.
      return new HealthConditionsViewModel(remoteDataSource);
   }
}
