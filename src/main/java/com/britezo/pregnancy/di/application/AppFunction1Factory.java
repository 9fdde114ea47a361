/*
 * Exposes the module's getAppFunction1 result as an injectable Function1, failing fast through
 * checkNotNull when the module yields null.
 */
package com.britezo.pregnancy.di.application;

import kotlin.jvm.functions.Function1;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class AppFunction1Factory implements Factory {
  public static Function1 provideAppFunction1() {
    return (Function1) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppFunction1());
  }
}
