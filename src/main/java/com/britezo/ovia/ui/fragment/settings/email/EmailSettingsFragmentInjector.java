/*
 * Contract for filling a given EmailSettingsFragment's dependencies from a component.
 */
package com.britezo.ovia.ui.fragment.settings.email;

public interface EmailSettingsFragmentInjector {
	void inject(EmailSettingsFragment fragment);
}
