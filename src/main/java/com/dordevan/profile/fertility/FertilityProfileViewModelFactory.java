/*
 * Builds FertilityProfileViewModel instances from four dependencies: a profile repository, app
 * preferences, an ad loader service and an ad info loader.
 */
package com.dordevan.profile.fertility;

import com.dordevan.profile.AdInfoLoader;
import com.dordevan.profile.remote.ProfileRepository;

import app.main.AppPreferences;

import dagger.internal.Factory;

import adloader.AdLoaderService;

public abstract class FertilityProfileViewModelFactory implements Factory<FertilityProfileViewModel> {
   public static FertilityProfileViewModel createViewModel(ProfileRepository remoteDataSource,
         AppPreferences appPreferences, AdLoaderService adLoaderService,
         AdInfoLoader adInfoLoader) {
      // Each call constructs a fresh view model, so nothing is cached or shared between callers.
      return new FertilityProfileViewModel(remoteDataSource,appPreferences,adLoaderService,adInfoLoader );
   }
}
