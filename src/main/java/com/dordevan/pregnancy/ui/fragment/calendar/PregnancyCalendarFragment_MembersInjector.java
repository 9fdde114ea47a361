/*
 * Static setters, each writing one dependency straight into a field of a
 * PregnancyCalendarFragment. None checks its argument, so a null is stored as given, and the
 * fields must be reachable from this package.
 */
package com.dordevan.pregnancy.ui.fragment.calendar;

import com.britezo.ovia.utils.ViewPastDataHelper;

import content.BoxContent;

import com.britezo.pregnancy.application.AppConfig;

public abstract class PregnancyCalendarFragment_MembersInjector {
  public static void injectSettings(PregnancyCalendarFragment instance, AppConfig settings) {
    // Writes the AppConfig into the field named config, not a field named settings.
    instance.config = settings;
  }

  public static void injectMainActivityFragmentIntent(PregnancyCalendarFragment instance,
      BoxContent mainActivityFragmentIntent) {
    instance.mainActivityFragmentIntent = mainActivityFragmentIntent;
  }

  public static void injectPastDataHelper(PregnancyCalendarFragment instance,
      ViewPastDataHelper pastDataHelper) {
    instance.viewPastDataHelper = pastDataHelper;
  }
}
