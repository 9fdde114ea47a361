/*
 * Obtains ApplicationInfo by passing the injected AppConfiguration unchanged to the application
 * module singleton, then rejects a null result through Preconditions.checkNotNull before the cast.
 */
package com.britezo.pregnancy.di.application;

import com.britezo.ovia.model.ApplicationInfo;

import dagger.internal.Factory;

import config.AppConfiguration;

import dagger.internal.Preconditions;

public abstract class ApplicationInfoFactory implements Factory {
  public static ApplicationInfo provideApplicationInfo(AppConfiguration configuration) {
    return (ApplicationInfo) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getApplicationInfo(configuration));
  }
}
