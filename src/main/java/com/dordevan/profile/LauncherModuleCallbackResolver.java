/*
 * Gets the launcher callback from a LauncherModule and returns it as a Function1 after a null
 * check.
 */
package com.dordevan.profile;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import kotlin.jvm.functions.Function1;

public abstract class LauncherModuleCallbackResolver implements Factory<Function1> {
   public static Function1 resolveCallback(LauncherModule factory) {
      // A null from provideLauncher throws NullPointerException before the cast is reached.
      return (Function1) Preconditions.checkNotNullFromProvides(factory.provideLauncher());
   }
}
