package com.dordevan.pregnancy.ui.fragment;

import w5.AppConfiguration;

public abstract class FragmentInjectionHelper {

  public static void injectWrapper(BabySizeDialogFragment injectedFragment, AppConfiguration cfg) {
    // The field is assigned directly from this package, so it must not be private.
    injectedFragment.config = cfg;
  }
}
