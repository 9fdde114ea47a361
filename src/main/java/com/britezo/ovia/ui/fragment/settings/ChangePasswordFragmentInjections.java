/*
 * Static setters that put the app preferences into config and the REST service into restService on
 * a ChangePasswordFragment; each plainly overwrites its field, null included.
 */
package com.britezo.ovia.ui.fragment.settings;

import app.main.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

public abstract class ChangePasswordFragmentInjections {
	public static void injectConfig(ChangePasswordFragment instance, AppPreferences config) {
    instance.config = config;
  }

	public static void injectOviaRestService(ChangePasswordFragment instance,
			OviaRestService oviaRestService) {
    instance.restService = oviaRestService;
  }
}
