package com.dordevan.pregnancy.ui.activity;

/**
 * InjectableLoginActivity casts generatedComponent() to this before injecting; a mismatch throws
 * ClassCastException.
 */
public interface LoginActivityInjector {
  void injectLoginActivity(LoginActivity activity);
}
