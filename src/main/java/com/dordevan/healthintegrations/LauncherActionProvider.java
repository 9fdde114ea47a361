package com.dordevan.healthintegrations;

import kotlin.jvm.functions.Function1;

public abstract class LauncherActionProvider implements dagger.internal.Factory {
  public static Function1 provideLauncherAction(LauncherModule module) {
    // Calls module.launchSecureAccess() each time. The cast throws if the result is not a Function1.
    return (Function1) dagger.internal.Preconditions.checkNotNullFromProvides(module.launchSecureAccess());
  }
}
