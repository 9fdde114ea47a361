package com.britezo.pregnancy.di.application;

import com.britezo.ovia.model.ApplicationInfo;

import inject.HiltGeneratedMarker;

import config.AppConfiguration;

import checks.ClassLookup;

public abstract class ApplicationInfoFactory implements HiltGeneratedMarker {
  /**
   * This is the only application factory here that takes an input. The AppConfiguration is
   * forwarded to the module.
   */
  public static ApplicationInfo provideApplicationInfo(AppConfiguration configuration) {
    return (ApplicationInfo) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getApplicationInfo(configuration));
  }
}
