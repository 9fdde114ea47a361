/*
 * A static setter assigning the given AppPreferences to a DueDateFragment's config field.
 */
package com.dordevan.duedate.ui;

import app.main.AppPreferences;

public abstract class DueDateFragmentMembersInjector {
  public static void injectDependency(DueDateFragment instance, AppPreferences config) {
    instance.config = config;
  }
}
