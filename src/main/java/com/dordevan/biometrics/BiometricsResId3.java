package com.dordevan.biometrics;

/**
 * Holds one integer resource identifier as a compile-time constant.
 */
public abstract class BiometricsResId3 {
  public static final int resourceId = 2131886080;
}
