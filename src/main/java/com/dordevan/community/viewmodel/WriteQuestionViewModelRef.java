package com.dordevan.community.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class WriteQuestionViewModelRef implements Factory<String> {
  public static String resolve() {
    // The cast throws ClassCastException unless checkNotNullFromProvides returns a String or null.
    return (String) Preconditions.checkNotNullFromProvides(WriteQuestionViewModelName.getClassName());
  }
}
