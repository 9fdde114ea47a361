/*
 * Static setters that store four launcher functions and the profile Intent onto a
 * SettingsFragment. Each call overwrites its field, so the last value set wins.
 */
package com.britezo.ovia.ui.fragment.settings;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public abstract class SettingsFragmentInjections {
	public static void injectLaunchAppThemes(SettingsFragment receiver, Function1 lambda) {
    receiver.launchAppThemes = lambda;
  }

	public static void injectLaunchDeleteAccount(SettingsFragment receiver, Function1 lambda) {
    receiver.launchDeleteAccount = lambda;
  }

	public static void injectLaunchDevicesAndApps(SettingsFragment receiver, Function1 lambda) {
    receiver.launchDevicesAndApps = lambda;
  }

	public static void injectLaunchSecureAccess(SettingsFragment receiver, Function1 lambda) {
    receiver.launchSecureAccess = lambda;
  }

	public static void injectIntent(SettingsFragment instance, Intent intent) {
    instance.profileIntent = intent;
  }
}
