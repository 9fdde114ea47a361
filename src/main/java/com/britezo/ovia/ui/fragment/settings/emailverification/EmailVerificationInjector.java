package com.britezo.ovia.ui.fragment.settings.emailverification;

public interface EmailVerificationInjector {
  /**
   * HiltEmailIdentityVerificationFragment.injectOnce calls this after casting the result of
   * generatedComponent() to this interface.
   */
  void injectEmailIdentityVerificationFragment(EmailIdentityVerificationFragment fragment);
}
