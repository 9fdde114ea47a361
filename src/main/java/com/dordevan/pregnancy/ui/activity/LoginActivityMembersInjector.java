package com.dordevan.pregnancy.ui.activity;

import com.britezo.ovia.network.OviaRestService;
import app.main.AppDelegate;
import app.main.AppPreferences;

/**
 * Each setter overwrites one LoginActivity field. The AppPreferences value goes into the field
 * named oviaConfig, which therefore cannot be private.
 */
public abstract
class LoginActivityMembersInjector {
  public static void injectFirstDependency(LoginActivity instance, AppDelegate firstDependency) {
    instance.appDelegate = firstDependency;
  }

  public static void injectSecondDependency(LoginActivity instance, AppPreferences secondDependency) {
    instance.oviaConfig = secondDependency;
  }

  public static void injectRestService(LoginActivity instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
