/*
 * Contract a component implements to inject SecureAccessFragment instances.
 */
package com.dordevan.biometrics;

public interface SecureAccessFragmentInjector {
  void injectSecureAccessFragment(SecureAccessFragment secureAccessFragment);
}
