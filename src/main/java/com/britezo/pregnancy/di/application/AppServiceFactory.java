/*
 * Supplies the BoxContent returned by the module's getAppService, and Preconditions.checkNotNull
 * throws if that value is null.
 */
package com.britezo.pregnancy.di.application;

import content.BoxContent;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class AppServiceFactory implements Factory {
  public static BoxContent provideAppService() {
    return (BoxContent) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppService());
  }
}
