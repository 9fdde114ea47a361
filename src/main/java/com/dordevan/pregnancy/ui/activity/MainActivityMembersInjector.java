package com.dordevan.pregnancy.ui.activity;

import core.AppConfiguration;
import rest.RestService;

/**
 * The RestService is stored in sessionStore, not in a field named after its type.
 */
public abstract
class MainActivityMembersInjector {
  public static void injectFirstDependency(MainActivity instance, AppConfiguration firstDependency) {
    instance.config = firstDependency;
  }

  public static void injectSecondDependency(MainActivity instance, RestService secondDependency) {
    instance.sessionStore = secondDependency;
  }
}
