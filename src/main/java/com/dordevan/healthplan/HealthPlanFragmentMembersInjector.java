/*
 * Static setters, each writing one dependency straight into a field of a HealthPlanFragment
 * instance with no null check.
 */
package com.dordevan.healthplan;

import dagger.Lazy;

import app.main.AppPreferences;

import kotlin.jvm.functions.Function1;

public abstract class HealthPlanFragmentMembersInjector {
  public static void injectConfig(HealthPlanFragment instance, AppPreferences config) {
    instance.config = config;
  }

  /**
   * Stores the untyped Function1 as given; its argument and result types are not checked here.
   */
  public static void injectLaunchSecureAccess(HealthPlanFragment instance, Function1 launchSecureAccess) {
    instance.launchSecureAccess = launchSecureAccess;
  }

  /**
   * The Lazy ProviderCache is stored as given in nativeHealthDataSource.
   */
  public static void injectNativeHealthDataSource(HealthPlanFragment instance, Lazy nativeHealthDataSource) {
    instance.nativeHealthDataSource = nativeHealthDataSource;
  }
}
