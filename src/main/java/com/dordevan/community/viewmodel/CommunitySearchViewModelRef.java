package com.dordevan.community.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class CommunitySearchViewModelRef implements Factory<String> {
  public static String resolve() {
    // A non-String result from checkNotNullFromProvides fails at this cast; null is returned as is.
    return (String) Preconditions.checkNotNullFromProvides(CommunitySearchViewModelName.getClassName());
  }
}
