package com.dordevan.weightchart;

/**
 * Injector for {@link WeightChartFragment}.
 */
public interface WeightChartFragmentInjector {

  /**
   * Called from injectFragment on the component cast to this interface, so the name must match
   * there.
   */
  void injectWeightChartFragment(WeightChartFragment weightChartFragment);
}
