package com.dordevan.healthintegrations;

import kotlin.jvm.functions.Function1;

public abstract class LauncherActionProvider implements f8.a_2 {
  public static Function1 provideLauncherAction(LauncherModule module) {
    // Calls module.provideLauncher() each time. The cast throws if the result is not a Function1.
    return (Function1) Q7.b_2.c(module.provideLauncher());
  }
}
