/*
 * Sets the AppConfig field of a MoreMenuFragment; the field must be package-visible.
 */
package com.dordevan.pregnancy.ui.fragment;

import com.britezo.pregnancy.application.AppConfig;

public abstract class BaseFragmentInjectionHelper {

  public static void injectConfig(MoreMenuFragment injectedFragment, AppConfig config) {
    injectedFragment.config = config;
  }
}
