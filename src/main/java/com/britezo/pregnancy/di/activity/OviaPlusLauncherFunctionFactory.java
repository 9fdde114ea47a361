package com.britezo.pregnancy.di.activity;

import dagger.internal.Factory;

import kotlin.jvm.functions.Function1;

import dagger.internal.Preconditions;

public abstract class OviaPlusLauncherFunctionFactory implements Factory {
  /**
   * Returns the module's launcher function as a Function1, after a Preconditions.checkNotNull pass.
   */
  public static Function1 provideLauncherFunction(OviaPlusLauncherModule module) {
    return (Function1) Preconditions.checkNotNull(module.launchOviaPlus());
  }
}
