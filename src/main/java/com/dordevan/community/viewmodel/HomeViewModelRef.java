package com.dordevan.community.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class HomeViewModelRef implements Factory<String> {
  public static String resolve() {
    // Any non-null result that is not a String makes this cast throw.
    return (String) Preconditions.checkNotNullFromProvides(HomeViewModelName.getClassName());
  }
}
