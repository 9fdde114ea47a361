package com.dordevan.community.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class AudienceViewModelRef implements Factory<String> {
  public static String resolve() {
    // The cast throws ClassCastException if checkNotNullFromProvides returns a non-String; null passes through.
    return (String) Preconditions.checkNotNullFromProvides(AudienceViewModelName.getClassName());
  }
}
