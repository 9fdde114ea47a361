/*
 * Static setter that assigns a PinActivity's config field.
 */
package com.dordevan.biometrics;

import app.main.AppPreferences;

public abstract class PinActivityInjections {
  public static void setConfig(PinActivity activity, AppPreferences config) {
    activity.config = config;
  }
}
