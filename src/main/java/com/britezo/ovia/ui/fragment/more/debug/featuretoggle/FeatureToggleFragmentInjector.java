/*
 * Contract for filling a given FeatureToggleFragment's dependencies from a component.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

public interface FeatureToggleFragmentInjector {
	void inject(FeatureToggleFragment fragment);
}
