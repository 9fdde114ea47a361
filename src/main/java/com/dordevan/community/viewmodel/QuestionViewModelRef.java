package com.dordevan.community.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class QuestionViewModelRef implements Factory<String> {
  public static String resolve() {
    // The cast rejects non-String results at run time; null is not rejected.
    return (String) Preconditions.checkNotNullFromProvides(QuestionViewModelName.getClassName());
  }
}
