package com.britezo.pregnancy.di.activity;

import android.content.Context;

import com.dordevan.pregnancy.model.PregnancyOnboardingData;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class OnboardingDataFactory implements HiltGeneratedMarker {
  /**
   * buildOnboardingData always returns a new object, possibly empty. The context must be an
   * Activity.
   */
  public static PregnancyOnboardingData provideOnboardingData(Context context) {
    return (PregnancyOnboardingData) ClassLookup.checkNotNull(ActivityOnboardingHelper.buildOnboardingData(context));
  }
}
