/*
 * Static setter that writes the given toggle list into a FeatureToggleFragment's models field.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

import java.util.List;

public abstract class FeatureToggleFragmentInjections {
	public static void injectToggles(FeatureToggleFragment instance, List toggles) {
    instance.models = toggles;
  }
}
