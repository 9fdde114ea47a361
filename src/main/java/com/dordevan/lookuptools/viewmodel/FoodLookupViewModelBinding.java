/*
 * Stateless singleton marking food lookup view state and dialog support; reach it through
 * INSTANCE.
 */
package com.dordevan.lookuptools.viewmodel;

import com.britezo.ovia.viewmodel.DialogsBase;
import com.britezo.ovia.viewmodel.ViewState;

public final class FoodLookupViewModelBinding implements DialogsBase, ViewState {
  public static final FoodLookupViewModelBinding INSTANCE = new FoodLookupViewModelBinding();

  private FoodLookupViewModelBinding() {
  }
}
