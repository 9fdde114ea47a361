package com.dordevan.pregnancy.ui.fragment;

import w5.AppConfiguration;

public abstract class BaseFragmentInjectionHelper {

  public static void injectWrapper(MoreMenuFragment injectedFragment, AppConfiguration cfg) {
    // The field is assigned directly from this package, so it must not be private.
    injectedFragment.config = cfg;
  }
}
