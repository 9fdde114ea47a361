/*
 * Static setters that assign a BabyNicknameFragment's config and restService fields, one field per
 * call, with no null checks.
 */
package com.dordevan.babynickname;

import app.main.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

public abstract class BabyNicknameFragmentInjections {
  public static void setConfig(BabyNicknameFragment fragment, AppPreferences config) {
    fragment.config = config;
  }

  public static void setRestService(BabyNicknameFragment fragment, OviaRestService restService) {
    fragment.restService = restService;
  }
}
