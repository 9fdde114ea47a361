package com.dordevan.dlp;

import app.main.AppPreferences;

public abstract class NewLogPageFragmentMembersInjector {
  // Assigns the injected field on the fragment.
  public static void injectAppPreferences(NewLogPageFragment fragment, AppPreferences appPreferences) {
    // This assignment compiles only if appPreferences is accessible from this package.
    fragment.config = appPreferences;
  }
}
