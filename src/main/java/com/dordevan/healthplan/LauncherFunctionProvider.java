/*
 * Asks the given LauncherModule for a Function2 built from AppPreferences; Dagger's
 * checkNotNullFromProvides throws NullPointerException if createLauncher returns null.
 */
package com.dordevan.healthplan;

import app.main.AppPreferences;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import kotlin.jvm.functions.Function2;

public abstract class LauncherFunctionProvider implements Factory {
  public static Function2 provideLauncherFunction(LauncherModule instance,
      AppPreferences appConfig) {
    return Preconditions.checkNotNullFromProvides(instance.createLauncher(appConfig));
  }
}
