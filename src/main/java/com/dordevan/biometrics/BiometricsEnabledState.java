/*
 * Stateless singleton view state for biometrics turned on. Every instance compares equal and
 * returns the same fixed hash code, so comparisons hold against any instance, not only the shared
 * one.
 */
package com.dordevan.biometrics;

import com.britezo.ovia.viewmodel.ViewState;

public final class BiometricsEnabledState implements ViewState {
  public static final BiometricsEnabledState instance = new BiometricsEnabledState();

  private BiometricsEnabledState() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof BiometricsEnabledState)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return 711384469;
  }

  @Override
  public String toString() {
    return "BiometricsEnabled";
  }
}
