/*
 * Stateless singleton marking symptom lookup view state; reach it only through INSTANCE.
 */
package com.dordevan.lookuptools.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

public final class SymptomLookupViewModelBinding implements ViewState {
  public static final SymptomLookupViewModelBinding INSTANCE = new SymptomLookupViewModelBinding();

  private SymptomLookupViewModelBinding() {
  }
}
