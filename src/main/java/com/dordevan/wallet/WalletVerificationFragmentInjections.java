/*
 * Stores the given AppPreferences in the fragment's analyticsTracker field, which must be
 * reachable from this package.
 */
package com.dordevan.wallet;

import app.main.AppPreferences;

/**
 * Sets the injected dependencies of {@link WalletVerificationFragment}.
 */
public abstract class WalletVerificationFragmentInjections{

  public static void injectVerificationDependency(WalletVerificationFragment verificationFragment,
      AppPreferences appPreferences) {
    verificationFragment.analyticsTracker=appPreferences;
  }
}
