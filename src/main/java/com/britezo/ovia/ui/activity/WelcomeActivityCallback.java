package com.britezo.ovia.ui.activity;

/**
 * Injects the welcome screen; the activity component implements it and WelcomeComponentBase
 * calls it once a context is available.
 */
public interface WelcomeActivityCallback {
  void injectWelcomeActivity(WelcomeActivity activity);
}
