/*
 * Static setters assign LoginActivity's AppDelegate, AppPreferences and OviaRestService fields
 * directly, so those fields cannot be private; the AppPreferences value lands in the field named
 * oviaConfig.
 */
package com.dordevan.pregnancy.ui.activity;

import com.britezo.ovia.network.OviaRestService;
import app.main.AppDelegate;
import app.main.AppPreferences;

public abstract
class LoginActivityMembersInjector {
  public static void injectAppDelegate(LoginActivity instance, AppDelegate appDelegate) {
    instance.appDelegate = appDelegate;
  }

  public static void injectOviaConfig(LoginActivity instance, AppPreferences oviaConfig) {
    instance.oviaConfig = oviaConfig;
  }

  public static void injectRestService(LoginActivity instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
