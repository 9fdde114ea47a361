/*
 * Exposes the two-argument function from LauncherModule.provideLauncher through a static method;
 * Dagger's provides check throws NullPointerException if that method returns null.
 */
package com.dordevan.wallet;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function2;

/**
* Provides the launcher function from {@link com.dordevan.wallet.LauncherModule}.
*/
public abstract class LauncherFunctionProvider implements Factory<Function2> {

  public static Function2 getLauncherFunction(LauncherModule launcherModule){
    return Preconditions.checkNotNullFromProvides(launcherModule.provideLauncher());
  }
}
