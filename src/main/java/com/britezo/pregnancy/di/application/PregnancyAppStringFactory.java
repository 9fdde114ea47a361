/*
 * Provides the string from the module's getAppString for injection, throwing through checkNotNull
 * when it is null.
 */
package com.britezo.pregnancy.di.application;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class PregnancyAppStringFactory implements Factory {
  public static String provideAppString() {
    return (String) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppString());
  }
}
