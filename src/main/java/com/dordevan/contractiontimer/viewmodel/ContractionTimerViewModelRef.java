/*
 * Exposes the contraction timer view model class name as a provided string, passed through
 * Dagger's non-null check for provided values.
 */
package com.dordevan.contractiontimer.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class ContractionTimerViewModelRef implements Factory<String> {
  public static String resolve() {
    return Preconditions.checkNotNullFromProvides(ContractionTimerViewModelName.getClassName());
  }
}
