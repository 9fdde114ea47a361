/*
 * Contract for filling a given ChangePasswordFragment's dependencies from a component.
 */
package com.britezo.ovia.ui.fragment.settings;

public interface ChangePasswordFragmentInjector {
	void inject(ChangePasswordFragment fragment);
}
