package com.dordevan.pregnancy.ui.activity;

/**
 * InjectableLoginActivity casts H0() to this before injecting; a mismatch throws
 * ClassCastException.
 */
public interface LoginActivityInjector {
  void injectLoginActivity(LoginActivity arg0);
}
