/*
 * Builds HealthConditionsViewModel instances from a ProfileRepository.
 */
package com.dordevan.profile.healthconditions;

import com.dordevan.profile.remote.ProfileRepository;

import dagger.internal.Factory;

public abstract class HealthConditionsViewModelFactory implements Factory<HealthConditionsViewModel> {
   public static HealthConditionsViewModel createViewModel(ProfileRepository remoteDataSource) {
      // A new view model is made on each call; nothing is cached here.
      return new HealthConditionsViewModel(remoteDataSource);
   }
}
