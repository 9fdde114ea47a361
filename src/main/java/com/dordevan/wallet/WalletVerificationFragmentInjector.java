/*
 * The fragment base casts its component to this type to inject the fragment.
 */
package com.dordevan.wallet;

/**
 * Injector for {@link WalletVerificationFragment}.
 */
public interface WalletVerificationFragmentInjector {

  void injectVerificationFragment(WalletVerificationFragment verificationFragment);
}
