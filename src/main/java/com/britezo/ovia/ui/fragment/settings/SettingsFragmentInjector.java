/*
 * Contract for filling a given SettingsFragment's dependencies from a component.
 */
package com.britezo.ovia.ui.fragment.settings;

public interface SettingsFragmentInjector {
	void inject(SettingsFragment fragment);
}
