package com.britezo.pregnancy.di.activity;

import android.content.Context;

import app.onboarding.signup.OnboardingView;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class ActivityHostFactory implements HiltGeneratedMarker {
  /**
   * The context must implement OnboardingView, or the cast in toHostActivity throws
   * ClassCastException.
   */
  public static OnboardingView provideHostActivity(Context context) {
    return (OnboardingView) ClassLookup.checkNotNull(ActivityOnboardingHelper.toHostActivity(context));
  }
}
