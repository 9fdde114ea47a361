/*
 * Static setters for a DevicesFragment: config and restService are written straight to fields,
 * while the enabled flag goes through setHealthConnectEnabled, so any logic in that setter runs.
 */
package com.dordevan.healthintegrations;

import com.britezo.ovia.network.OviaRestService;

import app.main.AppPreferences;

public abstract class DevicesFragmentMembersInjector {
  public static void injectConfig(DevicesFragment instance, AppPreferences config) {
    instance.config = config;
  }

  public static void injectEnabled(DevicesFragment instance, boolean enabled) {
    instance.setHealthConnectEnabled(enabled);
  }

  public static void injectRestService(DevicesFragment instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
