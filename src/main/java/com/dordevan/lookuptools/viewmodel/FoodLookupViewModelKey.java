package com.dordevan.lookuptools.viewmodel;

import checks.Preconditions;

import factories.Factory;

public abstract class FoodLookupViewModelKey implements Factory {
  public static String getViewModelKey() {
    // Throws if the name is null. The literal it wraps is never null.
    return (String) Preconditions.checkNotNullFromProvides(FoodLookupViewModelName.getClassName());
  }
}
