/*
 * Provides the raw List from the application module singleton, rejecting null with
 * Preconditions.checkNotNull.
 */
package com.britezo.pregnancy.di.application;

import java.util.List;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class AppListFactory implements Factory {
  public static List provideAppList() {
    return (List) Preconditions.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppList());
  }
}
