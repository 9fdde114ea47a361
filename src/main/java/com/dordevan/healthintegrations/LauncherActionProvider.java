package com.dordevan.healthintegrations;

import kotlin.jvm.functions.Function1;

public abstract class LauncherActionProvider implements dagger.internal.Factory {
  public static Function1 provideLauncherAction(LauncherModule module) {
    // Calls module.launchSecureAccess() each time. Throws if it returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.launchSecureAccess());
  }
}
