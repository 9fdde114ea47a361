/*
 * Static setter that stores the given AppPreferences in a CommunityAudienceFragment's config
 * field, with no null check.
 */
package com.dordevan.community.ui;

import app.main.AppPreferences;

public abstract class CommunityAudienceFragmentMembersInjector {
  public static void injectConfig(CommunityAudienceFragment instance, AppPreferences config) {
    instance.config = config;
  }
}
