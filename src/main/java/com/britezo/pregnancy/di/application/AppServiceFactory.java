package com.britezo.pregnancy.di.application;

import content.BoxContent;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class AppServiceFactory implements HiltGeneratedMarker {
  /**
   * Returns the module's BoxContent. No dependencies are required.
   */
  public static BoxContent provideAppService() {
    return (BoxContent) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppService());
  }
}
