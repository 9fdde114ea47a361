package com.britezo.pregnancy.di.activity;

import com.britezo.nativehealth.data.local.HealthCacheRepository;

import java.util.Set;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class DebugMoreLocalSetFactory implements Factory {
  /**
   * The repository is passed straight through to providePregnancyDebugItemModels on the PregnancyDebugMoreModule
   * singleton.
   */
  public static Set provideDebugMoreLocalSet(HealthCacheRepository healthCacheRepository) {
    return (Set) Preconditions.checkNotNull(PregnancyDebugMoreModule.INSTANCE.providePregnancyDebugItemModels(healthCacheRepository));
  }
}
