/*
 * Supplies the launcher function from LauncherModule.launchSecureAccess and throws if that call
 * returns null.
 */
package com.dordevan.biometrics;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import kotlin.jvm.functions.Function1;

public abstract class BiometricsLauncherFunctionModule implements Factory<Function1> {
  public static Function1 provideLauncherFunction(LauncherModule feature) {
    return Preconditions.checkNotNullFromProvides(feature.launchSecureAccess());
  }
}
