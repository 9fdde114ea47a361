/*
 * Contract a component implements to inject PinActivity instances.
 */
package com.dordevan.biometrics;

public interface PinActivityInjector {
  void injectPinActivity(PinActivity pinActivity);
}
