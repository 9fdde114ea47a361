package com.dordevan.biometrics;

/**
 * Holds one integer resource identifier as a compile-time constant.
 */
public abstract class BiometricsResId1 {
  public static final int resourceId = 2130772018;
}
