package com.britezo.pregnancy.di.activity;

import java.util.Set;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class DebugMoreSetFactory implements HiltGeneratedMarker {
  /**
   * Unlike the local debug set, this one needs no repository input.
   */
  public static Set provideDebugMoreSet() {
    return (Set) ClassLookup.checkNotNull(PregnancyDebugMoreModule.INSTANCE.createInterstitialPreviewItems());
  }
}
