package com.dordevan.pregnancy.ui.fragment;

import com.britezo.pregnancy.application.AppConfig;

public abstract class FragmentInjectionHelper {

  public static void injectWrapper(BabySizeDialogFragment injectedFragment, AppConfig cfg) {
    // The field is assigned directly from this package, so it must not be private.
    injectedFragment.config = cfg;
  }
}
