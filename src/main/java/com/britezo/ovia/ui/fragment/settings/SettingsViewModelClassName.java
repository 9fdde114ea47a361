/*
 * Returns the settings view model's fully qualified class name as a constant string.
 */
package com.britezo.ovia.ui.fragment.settings;

public abstract class SettingsViewModelClassName {
	public static String viewModelClassName() {
    return "com.britezo.ovia.ui.fragment.settings.SettingsViewModel";
  }
}
