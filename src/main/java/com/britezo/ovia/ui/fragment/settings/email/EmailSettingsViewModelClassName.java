/*
 * Returns the email settings view model's fully qualified class name as a constant string.
 */
package com.britezo.ovia.ui.fragment.settings.email;

public abstract class EmailSettingsViewModelClassName {
	public static String viewModelClassName() {
    return "com.britezo.ovia.ui.fragment.settings.email.EmailSettingsViewModel";
  }
}
