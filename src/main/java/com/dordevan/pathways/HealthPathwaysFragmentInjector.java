/*
 * Declares the call that injects a HealthPathwaysFragment's dependencies.
 */
package com.dordevan.pathways;

public interface HealthPathwaysFragmentInjector {
  void injectHealthPathwaysFragment(HealthPathwaysFragment healthPathwaysFragment);
}
