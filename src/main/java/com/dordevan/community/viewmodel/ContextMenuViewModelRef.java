package com.dordevan.community.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class ContextMenuViewModelRef implements Factory<String> {
  public static String resolve() {
    // Casting to String throws ClassCastException for any other result type; null passes.
    return (String) Preconditions.checkNotNullFromProvides(ContextMenuViewModelName.getClassName());
  }
}
