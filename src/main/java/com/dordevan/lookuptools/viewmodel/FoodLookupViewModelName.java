/*
 * Holds the fully qualified food lookup view model class name.
 */
package com.dordevan.lookuptools.viewmodel;

public abstract class FoodLookupViewModelName {
  public static String getClassName() {
    return "com.dordevan.lookuptools.viewmodel.FoodLookupViewModel";
  }
}
