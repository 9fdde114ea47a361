/*
 * Static setters that each write one injected dependency straight into a DeviceInfoFragment field:
 * preferences into configuration, the REST service into restService.
 */
package com.dordevan.healthintegrations;

import com.britezo.ovia.network.OviaRestService;

import app.main.AppPreferences;

public abstract class DeviceInfoFragmentMembersInjector {
  public static void injectConfiguration(DeviceInfoFragment instance, AppPreferences configuration) {
    instance.configuration = configuration;
  }

  public static void injectRestService(DeviceInfoFragment instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
