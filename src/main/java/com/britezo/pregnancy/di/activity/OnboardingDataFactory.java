/*
 * Provides PregnancyOnboardingData built by ActivityOnboardingHelper from the intent extras, so
 * the context must be an Activity, and a null result throws.
 */
package com.britezo.pregnancy.di.activity;

import android.content.Context;

import com.dordevan.pregnancy.model.PregnancyOnboardingData;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class OnboardingDataFactory implements Factory {
  public static PregnancyOnboardingData provideOnboardingData(Context context) {
    return (PregnancyOnboardingData) Preconditions.checkNotNull(ActivityOnboardingHelper.buildOnboardingData(context));
  }
}
