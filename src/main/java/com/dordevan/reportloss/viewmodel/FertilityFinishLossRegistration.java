/*
 * Stateless singleton reached through INSTANCE, since the private constructor blocks any other
 * instance; it implements DialogsBase and ViewState.
 */
package com.dordevan.reportloss.viewmodel;

import com.britezo.ovia.viewmodel.DialogsBase;
import com.britezo.ovia.viewmodel.ViewState;

public final class FertilityFinishLossRegistration implements DialogsBase, ViewState {

  public static final FertilityFinishLossRegistration INSTANCE = new FertilityFinishLossRegistration();

  private FertilityFinishLossRegistration() {
  }
}
