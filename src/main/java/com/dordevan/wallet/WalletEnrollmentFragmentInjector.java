package com.dordevan.wallet;

/**
 * Injector for {@link WalletEnrollmentFragment}.
 */
public interface WalletEnrollmentFragmentInjector {

  /**
   * Called from injectFragment on the component cast to this interface, so the name must match
   * there.
   */
  void injectEnrollmentFragment(WalletEnrollmentFragment enrollmentFragment);
}
