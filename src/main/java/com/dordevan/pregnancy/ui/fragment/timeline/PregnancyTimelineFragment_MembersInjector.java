package com.dordevan.pregnancy.ui.fragment.timeline;

import interstitials.InterstitialsFactories.ControllerFactory;

import factories.TimelineFactories.AdapterFactory;
import factories.TimelineFactories.ItemPresenterFactory;
import factories.TimelineFactories.PresenterFactory;

import android.content.Intent;

import com.britezo.ovia.utils.ViewPastDataHelper;

import app.main.AppPreferences;

/**
 * Each method assigns a field directly, so those fields must be non-private in
 * PregnancyTimelineFragment.
 */
public abstract class PregnancyTimelineFragment_MembersInjector {
  public static void injectBindingAdapter(PregnancyTimelineFragment instance,
      AdapterFactory AdapterFactory) {
    instance.adapterFactory = AdapterFactory;
  }

  public static void injectSettings(PregnancyTimelineFragment instance, AppPreferences settings) {
    instance.configuration = settings;
  }

  /**
   * Despite the method name, this sets interstitialsControllerFactory.
   */
  public static void injectPhotoLoader(PregnancyTimelineFragment instance,
      ControllerFactory controllerFactory) {
    instance.interstitialsControllerFactory = controllerFactory;
  }

  /**
   * Despite the method name, this sets itemPresenterFactory.
   */
  public static void injectTimelineListener(PregnancyTimelineFragment instance,
      ItemPresenterFactory ItemPresenterFactory) {
    instance.itemPresenterFactory = ItemPresenterFactory;
  }

  /**
   * Despite the method name, this sets presenterFactory.
   */
  public static void injectNavigator(PregnancyTimelineFragment instance,
      PresenterFactory presenterFactory) {
    instance.presenterFactory = presenterFactory;
  }

  /**
   * Stores the Intent reference as given.
   */
  public static void injectIntent(PregnancyTimelineFragment instance, Intent profileIntent) {
    instance.profileIntent = profileIntent;
  }

  public static void injectPastDataHelper(PregnancyTimelineFragment instance,
      ViewPastDataHelper pastDataHelper) {
    instance.viewPastDataHelper = pastDataHelper;
  }
}
