package com.dordevan.healthintegrations;

import com.britezo.ovia.network.OviaRestService;

import app.main.AppPreferences;

/**
 * Each method overwrites one field on the fragment. Nothing here checks for null arguments.
 */
public abstract class DeviceInfoFragmentMembersInjector {
  public static void injectSession(DeviceInfoFragment instance, AppPreferences session) {
    instance.configuration = session;
  }

  public static void injectRestService(DeviceInfoFragment instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
