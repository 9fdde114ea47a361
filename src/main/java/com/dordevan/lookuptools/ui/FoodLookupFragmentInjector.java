/*
 * Declares the single call that injects a FoodLookupFragment's dependencies.
 */
package com.dordevan.lookuptools.ui;

public interface FoodLookupFragmentInjector {
  void injectFoodLookupFragment(FoodLookupFragment foodLookupFragment);
}
