package com.dordevan.health.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MyOviaPlusViewModelKey implements Factory<String> {
  /**
   * The name is a constant literal, so the null check never fails.
   */
  public static String resolveClassName() {
    return Preconditions.checkNotNullFromProvides(MyOviaPlusViewModelName.className());
  }
}
