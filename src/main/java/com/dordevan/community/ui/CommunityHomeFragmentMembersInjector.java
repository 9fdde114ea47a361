/*
 * Static setters that store an AdManagerPresenter and AppPreferences in the matching fields of a
 * CommunityHomeFragment. Each assigns the value as given, with no null check.
 */
package com.dordevan.community.ui;

import app.main.AppPreferences;
import com.dordevan.adloader.presenters.AdManagerPresenter;

public abstract class CommunityHomeFragmentMembersInjector {
  public static void injectAdPresenter(CommunityHomeFragment instance,
      AdManagerPresenter adManagerPresenter) {
    instance.adManagerPresenter = adManagerPresenter;
  }

  public static void injectConfig(CommunityHomeFragment instance, AppPreferences config) {
    instance.config = config;
  }
}
