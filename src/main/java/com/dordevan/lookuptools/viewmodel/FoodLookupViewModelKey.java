/*
 * Supplies the food lookup view model's class name as a key, failing if that name were null.
 */
package com.dordevan.lookuptools.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class FoodLookupViewModelKey implements Factory<String> {
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(FoodLookupViewModelName.getClassName());
  }
}
