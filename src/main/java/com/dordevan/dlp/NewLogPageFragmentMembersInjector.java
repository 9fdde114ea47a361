package com.dordevan.dlp;

import app.main.e_2;

public abstract class NewLogPageFragmentMembersInjector {
  // Assigns the injected field on the fragment.
  public static void injectAppPreferences(NewLogPageFragment fragment, e_2 appPreferences) {
    // This assignment compiles only if appPreferences is accessible from this package.
    fragment.appPreferences = appPreferences;
  }
}
