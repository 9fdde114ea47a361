/*
 * Static setters that place app preferences and remote config into a HealthPathwaysFragment's
 * fields. Each one writes a single field and does nothing else.
 */
package com.dordevan.pathways;

import app.main.AppPreferences;

import config.RemoteConfig;

public abstract class HealthPathwaysFragmentFieldInjector {
  public static void injectConfig(HealthPathwaysFragment healthPathwaysfragment, AppPreferences config) {
    healthPathwaysfragment.config = config;
  }

  public static void injectRemoteConfig(HealthPathwaysFragment healthPathwaysfragment, RemoteConfig remoteConfig) {
    healthPathwaysfragment.remoteConfig=remoteConfig;
  }
}
