/*
 * Stateless singleton view state for biometrics turned off. Every instance compares equal and
 * returns the same fixed hash code, so comparisons hold against any instance, not only the shared
 * one.
 */
package com.dordevan.biometrics;

import com.britezo.ovia.viewmodel.ViewState;

public final class BiometricsDisabledState implements ViewState {
  public static final BiometricsDisabledState instance = new BiometricsDisabledState();

  private BiometricsDisabledState() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof BiometricsDisabledState)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return -793169240;
  }

  @Override
  public String toString() {
    return "BiometricsDisabled";
  }
}
