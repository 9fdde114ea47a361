package com.dordevan.dlp;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class LogPageViewModelRef implements Factory<String> {
  public static String resolve() {
    // The cast fails at run time for any non-String result other than null.
    return (String) Preconditions.checkNotNullFromProvides(LogPageViewModelName.getClassName());
  }
}
