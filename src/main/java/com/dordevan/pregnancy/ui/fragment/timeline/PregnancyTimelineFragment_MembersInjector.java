/*
 * Static setters for a PregnancyTimelineFragment, each writing one dependency straight into a
 * field: three timeline factories, an interstitials controller factory, preferences, an Intent and
 * a past-data helper. None validates its argument, so null is stored as is.
 */
package com.dordevan.pregnancy.ui.fragment.timeline;

import interstitials.InterstitialsFactories.ControllerFactory;

import factories.TimelineFactories.AdapterFactory;
import factories.TimelineFactories.ItemPresenterFactory;
import factories.TimelineFactories.PresenterFactory;

import android.content.Intent;

import com.britezo.ovia.utils.ViewPastDataHelper;

import app.main.AppPreferences;

public abstract class PregnancyTimelineFragment_MembersInjector {
  public static void injectAdapterFactory(PregnancyTimelineFragment instance,
      AdapterFactory adapterFactory) {
    instance.adapterFactory = adapterFactory;
  }

  public static void injectConfiguration(PregnancyTimelineFragment instance, AppPreferences configuration) {
    // An AppPreferences value goes into the field named configuration.
    instance.configuration = configuration;
  }

  public static void injectInterstitialsControllerFactory(PregnancyTimelineFragment instance,
      ControllerFactory controllerFactory) {
    // Stores an interstitials ControllerFactory in the interstitialsControllerFactory field.
    instance.interstitialsControllerFactory = controllerFactory;
  }

  public static void injectItemPresenterFactory(PregnancyTimelineFragment instance,
      ItemPresenterFactory itemPresenterFactory) {
    instance.itemPresenterFactory = itemPresenterFactory;
  }

  public static void injectPresenterFactory(PregnancyTimelineFragment instance,
      PresenterFactory presenterFactory) {
    instance.presenterFactory = presenterFactory;
  }

  public static void injectIntent(PregnancyTimelineFragment instance, Intent profileIntent) {
    // The Intent is kept in the field named profileIntent.
    instance.profileIntent = profileIntent;
  }

  public static void injectPastDataHelper(PregnancyTimelineFragment instance,
      ViewPastDataHelper pastDataHelper) {
    instance.viewPastDataHelper = pastDataHelper;
  }
}
