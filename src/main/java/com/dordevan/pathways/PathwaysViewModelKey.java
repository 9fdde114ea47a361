package com.dordevan.pathways;

import checks.Preconditions;

import factories.Factory;

public abstract class PathwaysViewModelKey implements Factory {
  public static String getViewModelKey() {
    // Null-checks the provided key string, which is a constant literal here.
    return (String) Preconditions.checkNotNullFromProvides(PathwaysViewModelName.getClassName());
  }
}
