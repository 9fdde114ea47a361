/*
 * Static setters that store an AppPreferences and a RemoteConfig in a MyOviaPlusFragment's config
 * and remoteConfig fields, one field per call.
 */
package com.dordevan.health.ui;

import app.main.AppPreferences;

import config.RemoteConfig;

public abstract class MyOviaPlusFragmentMembersInjector {
  public static void injectConfig(MyOviaPlusFragment instance, AppPreferences config) {
    instance.config = config;
  }

  public static void injectRemoteConfig(MyOviaPlusFragment instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
