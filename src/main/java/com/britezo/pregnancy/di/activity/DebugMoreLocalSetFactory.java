package com.britezo.pregnancy.di.activity;

import com.britezo.nativehealth.data.local.HealthCacheRepository;

import java.util.Set;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class DebugMoreLocalSetFactory implements HiltGeneratedMarker {
  /**
   * The repository is passed straight through to createDebugItems on the PregnancyDebugMoreModule
   * singleton.
   */
  public static Set provideDebugMoreLocalSet(HealthCacheRepository healthCacheRepository) {
    return (Set) ClassLookup.checkNotNull(PregnancyDebugMoreModule.INSTANCE.createDebugItems(healthCacheRepository));
  }
}
