/*
 * Static setters assign MainActivity fields directly, so these fields cannot be private: AppConfig
 * goes into config, the RestService into the field named sessionStore, and RemoteConfig into hpe.
 */
package com.dordevan.pregnancy.ui.activity;

import com.britezo.pregnancy.application.AppConfig;

import config.RemoteConfig;
import network.RestService;

public abstract
class MainActivityMembersInjector {
  public static void injectFirstDependency(MainActivity instance, AppConfig firstDependency) {
    instance.config = firstDependency;
  }

  public static void injectSecondDependency(MainActivity instance, RestService secondDependency) {
    instance.sessionStore = secondDependency;
  }

  public static void injectHpe(MainActivity instance, RemoteConfig hpe) {
    instance.hpe = hpe;
  }
}
