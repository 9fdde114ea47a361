/*
 * Hands out the set of interstitial preview items from the PregnancyDebugMoreModule singleton,
 * throwing when the module returns null.
 */
package com.britezo.pregnancy.di.activity;

import java.util.Set;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class DebugMoreSetFactory implements Factory {
  public static Set provideDebugMoreSet() {
    return (Set) Preconditions.checkNotNull(PregnancyDebugMoreModule.INSTANCE.providePregnancyInterstitialPreviewItems());
  }
}
