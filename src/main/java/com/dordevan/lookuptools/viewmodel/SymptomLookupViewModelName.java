/*
 * Gives the fully qualified symptom lookup view model class name.
 */
package com.dordevan.lookuptools.viewmodel;

public abstract class SymptomLookupViewModelName {
  public static String getClassName() {
    return "com.dordevan.lookuptools.viewmodel.SymptomLookupViewModel";
  }
}
