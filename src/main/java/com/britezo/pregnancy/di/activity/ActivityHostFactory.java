/*
 * Supplies the OnboardingView for injection by casting the given context through
 * ActivityOnboardingHelper, with Preconditions.checkNotNull rejecting a null result.
 */
package com.britezo.pregnancy.di.activity;

import android.content.Context;

import app.onboarding.signup.OnboardingView;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class ActivityHostFactory implements Factory {
  public static OnboardingView provideHostActivity(Context context) {
    return (OnboardingView) Preconditions.checkNotNull(ActivityOnboardingHelper.toHostActivity(context));
  }
}
