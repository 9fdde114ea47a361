package com.dordevan.wallet;

import app.main.AppPreferences;

/**
 * Sets the injected dependencies of {@link WalletEnrollmentFragment}.
 */
public abstract class WalletEnrollmentFragmentInjections{

  public static void injectEnrollmentDependency(WalletEnrollmentFragment enrollmentFragment,
      AppPreferences appPreferences) {

    // The field is written directly, so config must stay accessible from this package.
    enrollmentFragment.config=appPreferences;
  }
}
