package com.dordevan.pregnancy.ui.activity;

import app.main.AppDelegate;
import app.main.AppPreferences;

/**
 * Mirrors the login setters: AppDelegate goes to appDelegate and AppPreferences to oviaConfig.
 */
public abstract
class OnBoardingActivityMembersInjector {
  public static void injectFirstDependency(OnBoardingActivity instance, AppDelegate firstDependency) {
    instance.appDelegate = firstDependency;
  }

  public static void injectSecondDependency(OnBoardingActivity instance, AppPreferences secondDependency) {
    instance.oviaConfig = secondDependency;
  }
}
