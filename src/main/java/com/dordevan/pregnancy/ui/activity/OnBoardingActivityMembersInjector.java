/*
 * Static setters assign OnBoardingActivity's fields directly: the AppDelegate goes into
 * appDelegate and the AppPreferences into the field named oviaConfig.
 */
package com.dordevan.pregnancy.ui.activity;

import app.main.AppDelegate;
import app.main.AppPreferences;

public abstract
class OnBoardingActivityMembersInjector {
  public static void injectAppDelegate(OnBoardingActivity instance, AppDelegate appDelegate) {
    instance.appDelegate = appDelegate;
  }

  public static void injectOviaConfig(OnBoardingActivity instance, AppPreferences oviaConfig) {
    instance.oviaConfig = oviaConfig;
  }
}
