package com.dordevan.contractiontimer.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class ContractionTimerViewModelRef implements Factory<String> {
  public static String resolve() {
    // A result that is neither a String nor null makes this cast throw.
    return (String) Preconditions.checkNotNullFromProvides(ContractionTimerViewModelName.getClassName());
  }
}
