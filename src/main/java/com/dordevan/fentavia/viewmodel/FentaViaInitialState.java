/*
 * Stateless singleton view state for the initial state. Any two instances are equal and share one
 * constant hash code, and toString returns Initial.
 */
package com.dordevan.fentavia.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

public final class FentaViaInitialState implements ViewState {
  public static final FentaViaInitialState instance = new FentaViaInitialState();

  private FentaViaInitialState() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof FentaViaInitialState)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return -2139639680;
  }

  @Override
  public String toString() {
    return "Initial";
  }
}
