package com.dordevan.lookuptools.viewmodel;

import checks.Preconditions;

import factories.Factory;

public abstract class SymptomLookupViewModelKey implements Factory {
  public static String getViewModelKey() {
    // Null check on the provided key. The returned literal cannot fail it.
    return (String) Preconditions.checkNotNullFromProvides(SymptomLookupViewModelName.getClassName());
  }
}
