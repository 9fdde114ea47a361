package com.britezo.pregnancy.di.activity;

import android.content.Context;

import com.britezo.ovia.model.WelcomeActivityData;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class WelcomeActivityDataFactory implements Factory {
  /**
   * The context is handed unchanged to WelcomeDataFactory.INSTANCE, and the result passes through
   * Preconditions.checkNotNull.
   */
  public static WelcomeActivityData provideWelcomeActivityData(Context context) {
    return (WelcomeActivityData) Preconditions.checkNotNull(WelcomeDataFactory.INSTANCE.createWelcomeData(context));
  }
}
