package com.dordevan.profile;

import injection.ClassLookup;

import markers.HiltGeneratedMarker;

import kotlin.jvm.functions.Function1;

public abstract class LauncherModuleCallbackResolver implements HiltGeneratedMarker {
   public static Function1 resolveCallback(LauncherModule factory) {
      // Calls provideLauncher on every call. The result is cast to Function1, so the provider must
      // return one.
      return (Function1) ClassLookup.checkProvided(factory.provideLauncher());
   }
}
