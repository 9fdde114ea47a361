package com.britezo.pregnancy.di.activity;

import android.content.Context;

import com.britezo.ovia.model.WelcomeActivityData;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class WelcomeActivityDataFactory implements HiltGeneratedMarker {
  /**
   * The context is handed unchanged to WelcomeDataFactory.INSTANCE, and the result passes through
   * ClassLookup.checkNotNull.
   */
  public static WelcomeActivityData provideWelcomeActivityData(Context context) {
    return (WelcomeActivityData) ClassLookup.checkNotNull(WelcomeDataFactory.INSTANCE.createWelcomeData(context));
  }
}
