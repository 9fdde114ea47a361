/*
 * Provides the InitializationController from PregnancyApplicationModule.INSTANCE, so a null
 * controller fails when it is provided, through Preconditions.checkNotNull, instead of being
 * injected.
 */
package com.britezo.pregnancy.di.application;

import com.britezo.ovia.application.init.InitializationController;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class AppInitializerFactory implements Factory {
  public static InitializationController provideAppInitializer() {
    return (InitializationController) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppInitializer());
  }
}
