/*
 * Exposes the module's getAppFunction2 result as an injectable Function2, failing fast through
 * checkNotNull when the module yields null.
 */
package com.britezo.pregnancy.di.application;

import kotlin.jvm.functions.Function2;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class AppFunction2Factory implements Factory {
  public static Function2 provideAppFunction2() {
    return (Function2) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppFunction2());
  }
}
