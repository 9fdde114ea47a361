/*
 * Static setters that assign an AppPreferences and a HelpshiftWrapper straight onto a
 * HelpshiftHolderActivity's fields. Those fields must stay visible to this package for the
 * assignments to compile.
 */
package com.britezo.ovia.helpshift;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;

import app.main.AppPreferences;

public abstract class HelpshiftActivityFieldInjector {
  public static void injectConfiguration(HelpshiftHolderActivity instance,
      AppPreferences config) {
    instance.config = config;
  }
  public static void injectWrapper(HelpshiftHolderActivity instance,
      HelpshiftWrapper helpshiftWrapper) {
    instance.helpshiftWrapper = helpshiftWrapper;
  }
}
