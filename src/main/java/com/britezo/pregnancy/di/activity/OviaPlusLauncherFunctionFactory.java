package com.britezo.pregnancy.di.activity;

import inject.HiltGeneratedMarker;

import kotlin.jvm.functions.Function1;

import checks.ClassLookup;

public abstract class OviaPlusLauncherFunctionFactory implements HiltGeneratedMarker {
  /**
   * Returns the module's launcher function as a Function1, after a ClassLookup.checkNotNull pass.
   */
  public static Function1 provideLauncherFunction(OviaPlusLauncherModule module) {
    return (Function1) ClassLookup.checkNotNull(module.provideLaunchOviaPlus());
  }
}
