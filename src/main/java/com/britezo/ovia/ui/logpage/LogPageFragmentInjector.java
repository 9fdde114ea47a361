/*
 * Static setters, each of which writes one dependency straight into a LogPageFragment field:
 * preferences, adapter factory, data source factory, REST service and Moshi. Nothing is checked
 * and there is no required order; each call simply overwrites its field, so the calls must run
 * before the fragment reads those fields.
 */
package com.britezo.ovia.ui.logpage;

import com.britezo.ovia.network.OviaRestService;
import com.squareup.moshi.Moshi;

import app.main.AppPreferences;

public abstract class LogPageFragmentInjector {
  public static void injectConfig(LogPageFragment logPageFragment, AppPreferences appPreferences) {
    logPageFragment.config = appPreferences;
  }

  public static void injectAdapterFactory(LogPageFragment logPageFragment,
      LogPageAdapter.LogPageAdapterFactory logPageAdapterFactory) {
    logPageFragment.adapterFactory = logPageAdapterFactory;
  }

  public static void injectDataSourceFactory(LogPageFragment logPageFragment,
      LogPageDataSourceFactory logPageDataSourceFactory) {
    logPageFragment.dataSourceFactory = logPageDataSourceFactory;
  }

  public static void injectRestService(LogPageFragment logPageFragment, OviaRestService oviaRestService) {
    logPageFragment.restService = oviaRestService;
  }

  public static void injectMoshi(LogPageFragment logPageFragment, Moshi moshi) {
    logPageFragment.moshi = moshi;
  }
}
