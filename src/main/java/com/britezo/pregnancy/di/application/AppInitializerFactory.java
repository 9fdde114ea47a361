package com.britezo.pregnancy.di.application;

import com.britezo.ovia.application.init.InitializationController;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class AppInitializerFactory implements HiltGeneratedMarker {
  /**
   * The InitializationController is obtained from the PregnancyApplicationModule singleton with no
   * inputs.
   */
  public static InitializationController provideAppInitializer() {
    return (InitializationController) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppInitializer());
  }
}
