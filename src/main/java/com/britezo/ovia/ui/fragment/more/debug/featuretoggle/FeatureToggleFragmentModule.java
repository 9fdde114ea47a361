/*
 * Empty abstract class that declares only a public no-argument constructor.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

public abstract class FeatureToggleFragmentModule {
  public FeatureToggleFragmentModule() {
  }
}
