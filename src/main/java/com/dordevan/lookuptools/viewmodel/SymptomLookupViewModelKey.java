/*
 * Returns the symptom lookup view model's class name as a key, rejecting a null value.
 */
package com.dordevan.lookuptools.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class SymptomLookupViewModelKey implements Factory<String> {
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(SymptomLookupViewModelName.getClassName());
  }
}
